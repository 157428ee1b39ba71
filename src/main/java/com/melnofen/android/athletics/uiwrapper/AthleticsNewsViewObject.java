/*
 * Adapts an athletics news bean for list display. getFactory hands out a BeanFactory that creates
 * instances, and each instance answers the list-item, image and selector getters from the
 * inherited title, description, date and imageURL fields. The Context given to getFactory is kept
 * in a static field shared by every instance, so getFactory must run before any getDate call. A
 * later getFactory call replaces the context that all existing instances use. The other getters
 * return fixed values: zero resource ids, null text, and a cropped, clickable image that is not
 * cached to disk.
 */
package com.melnofen.android.athletics.uiwrapper;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnofen.android.athletics.R;
import com.melnofen.android.athletics.data.AthleticsNews;
import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ImageListItem;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.core.listview.SelectorListItem;
import com.melnofen.android.mosaic_shared.util.FuzzyDateUtil;

import java.io.File;

public class AthleticsNewsViewObject extends AthleticsNews implements ImageListItem, ListItem, SelectorListItem
{
    /**
     * Static, so one context serves all instances; it stays null until getFactory is first called.
     */
    private static Context _context;

    public static BeanFactory getFactory(Context context) {
        _context = context;
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new AthleticsNewsViewObject();
            }
        };
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public DateObject getDate() {
        // FuzzyDateUtil turns the raw date into relative text using the shared context; the second
        // DateObject argument is left null.
        return new DateObject(FuzzyDateUtil.format(this.date, _context), null);
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
    }


    @Override
    public int getImageResource() {
        return 0;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public String getSubtitle() {
        return this.description;
    }

    @Override
    public int getTextColor() {
        return R.color.black;
    }

    public String getWebViewBaseURL() {
        return null;
    }

    public String getWebViewContent() {
        return null;
    }

    @Override
    public boolean hideImageOnNull() {
        return false;
    }

    @Override
    public String getImageUrl() {
        return this.imageURL;
    }

    @Override
    public int getLoadingSignResource() {
        return 0;
    }

    @Override
    public int getNoImageResource() {
        return 0;
    }

    @Override
    public int getTransparency() {
        return 0;
    }

    @Override
    public boolean cropImage() {
        return true;
    }

    /**
     * These crop values go with cropImage returning true; the 75 and the two start positions below
     * are passed through as given.
     */
    public int getCropImagePercentage() {
        return 75;
    }

    public int getHorizontalStartPosition() {
        return 500;
    }

    public int getVerticalStartPosition() {
        return 100;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public int getSelectorCellClickable() {
        return R.drawable.selector_card_list_item;
    }

    @Override
    public int getSelectorCellNonClickable() {
        return 0;
    }

    @Override
    public int getSelectorImageClickable() {
        return 0;
    }

    @Override
    public int getSelectorImageNonClickable() {
        return 0;
    }

    public int getScalingWidth() {
        return 0;
    }

    public int getScalingHeight() {
        return 0;
    }

    public boolean scaleImage() {
        return false;
    }

    @Override
    public boolean writeImageToDisk() {
        return false;
    }

    public File getSaveDiskDirectory() {
        return null;
    }

    public Bitmap.CompressFormat getImageFormat() {
        return null;
    }

    public String getBitmapName() {
        return null;
    }
}
