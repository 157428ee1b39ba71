/*
 * Adapts a parsed news article for list display, filling the list-row and image-loading interfaces
 * either from the article's fields or with fixed settings. Beans come from the factory given by
 * getFactory, which also stores the context in a static field that getDate reads later. getDate
 * turns the article date into fuzzy display text unless the current campus's news module hides
 * dates; many other members return constants such as 0, null or true.
 */
package com.melnofen.android.news.uiwrapper;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ImageListItem;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.util.FuzzyDateUtil;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.news.R;
import com.melnofen.android.news.data.NewsArticle;

import java.io.File;
import java.util.Date;
import java.util.Vector;

public class NewsArticleViewObject extends NewsArticle implements ImageListItem, ListItem {
    /**
     * Static and shared by every instance; the last getFactory call sets it, and getDate needs it
     * set before it runs.
     */
    private static Context _context;

    public static BeanFactory getFactory(Context context) {
        _context = context;
        return new BeanFactory() {

            public Object newBean() {
                return new NewsArticleViewObject();
            }
        };
    }


    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return null;
    }

    /**
     * Returns null when the current campus has no news module, when the article has no date, or
     * when the module's hide_date setting is true.
     */
    public DateObject getDate() {
        AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(_context);
        Module newsModule = appDescriptor.getModuleFromCurrentCampus(InterModuleConstants.NEWS.getModuleID());
        if(newsModule == null){
            return null;
        }

        boolean hideDate;
        if(newsModule.containsConfiguration("hide_date")) {
            // The stored setting is cast to Boolean, so it must hold a boolean value.
            hideDate = (Boolean) newsModule.getModuleConfiguration("hide_date");
        } else {
            hideDate = false;
        }

        if (date != null && !hideDate) {

            String dateFormat = null;
            // The stored date is converted using its own zone, formatted as fuzzy relative text,
            // and wrapped in a new DateObject with a null zone, so callers receive display text
            // rather than the original value.
            Date roughDate = DateUtils.toDate(date.date, date.zone, true);
            dateFormat = FuzzyDateUtil.format(roughDate, _context);

            return new DateObject(dateFormat,null);

        }
        return null;
    }

    public int getBackgroundResourceID() {
        return 0;
    }

    public String getWebViewContent() {
        return null;
    }

    public String getWebViewBaseURL() {
        return null;
    }

    public String getBody() {
        return description;
    }

    public int getTextColor() {
        return 0;
    }

    public Vector getCategories() {
        return categories;
    }

    public int getImageResource() {
        return 0;
    }

    public int getImageResourceTwo() {
        return 0;
    }

    public String getImageUrl() {
        return imageURL;
    }

    public int getLoadingSignResource() {
        return R.drawable.loading_actionbar_dark;
    }

    public int getNoImageResource() {
        return 0;
    }

    /**
     * Returns true so the row's image is hidden when there is none to show; getNoImageResource
     * gives 0.
     */
    public boolean hideImageOnNull() {
        return true;
    }

    public int getTransparency() {
        return 0;
    }

    public boolean scaleImage() {
        return true;
    }

    /**
     * These fixed values go to the list's image loader: scale 70 by 70, crop at 75, and start
     * positions 500 and 100.
     */
    public int getScalingWidth() {
        return 70;
    }

    public int getScalingHeight() {
        return 70;
    }

    public boolean cropImage() {
        return true;
    }

    public int getCropImagePercentage() {
        return 75;
    }

    public int getHorizontalStartPosition() {
        return 500;
    }

    public int getVerticalStartPosition() {
        return 100;
    }

    /**
     * Images are not written to disk, so the directory, format and bitmap name below are all null.
     */
    public boolean writeImageToDisk() {
        return false;
    }

    public File getSaveDiskDirectory() { return null; }

    public Bitmap.CompressFormat getImageFormat() {
        return null;
    }

    public String getBitmapName() { return null; }
}
