/*
 * Adapts an athletics sport bean for list display, with the sport name as the title and the icon
 * URL as the image, and asks for that icon to be saved to disk. Unlike the news and schedule
 * wrappers, each instance keeps its own Context, which the factory's closure captures and passes
 * to the constructor. The disk getters work together. getSaveDiskDirectory picks the folder,
 * getImageFormat picks PNG or JPEG from the icon URL, and getBitmapName joins the sport name with
 * that format's extension.
 */
package com.melnofen.android.athletics.uiwrapper;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnofen.android.athletics.data.AthleticsSport;
import com.melnofen.android.athletics.util.AthleticsState;
import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ImageListItem;
import com.melnofen.android.core.listview.ListItem;

import java.io.File;

public class AthleticsSportViewObject extends AthleticsSport implements ImageListItem, ListItem
{
    private Context _context;

    public AthleticsSportViewObject(Context context) {
        super();
        _context = context;
    }

    public static BeanFactory getFactory(final Context context) {
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new AthleticsSportViewObject(context);
            }
        };
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public DateObject getDate() {
        return null;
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
        return null;
    }

    @Override
    public int getTextColor() {
        return 0;
    }

    @Override
    public String getTitle() {
        return getSportName();
    }

    public String getWebViewBaseURL() {
        return null;
    }

    public String getWebViewContent() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return getIconUrl();
    }

    @Override
    public int getNoImageResource() {
        return 0;
    }

    @Override
    public int getLoadingSignResource() {
        return 0;
    }

    @Override
    public int getTransparency() {
        return 0;
    }

    @Override
    public boolean hideImageOnNull() {
        return false;
    }

    @Override
    public boolean cropImage() {
        return false;
    }

    public int getCropImagePercentage() {
        return 0;
    }

    public int getHorizontalStartPosition() {
        return 0;
    }

    public int getVerticalStartPosition() {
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
        return true;
    }

    public File getSaveDiskDirectory() {

       // getDir opens a private app directory, creating it if needed. The icon subfolder under it
       // comes from AthleticsState, so icons are saved wherever the current icon dir points.
       File root = _context.getDir("athletics_data_root", Context.MODE_PRIVATE);
        File iconDir = new File(root, AthleticsState.getCurrentAthleticsIconDir());

        return iconDir;
    }

    public Bitmap.CompressFormat getImageFormat() {
        // A case-sensitive substring test anywhere in the URL, so getIconUrl must not be null
        // here. For example, ".../swim.png" gives PNG and ".../swim.jpg" gives JPEG.
        if (getIconUrl().contains("png"))
        {
            return Bitmap.CompressFormat.PNG;
        }
        else
        {
            return Bitmap.CompressFormat.JPEG;
        }
    }

    public String getBitmapName()
    {
        // The extension is the lower-cased enum name, so sport "Tennis" with a PNG icon is saved
        // as "Tennis.png", and with a JPEG icon as "Tennis.jpeg".
        return getSportName() + "." + getImageFormat().toString().toLowerCase();
    }
}
