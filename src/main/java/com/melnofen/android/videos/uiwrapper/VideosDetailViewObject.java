/*
 * Turns a VideosDetail into a list row and an image row. The title, the date and the image URL
 * come from the inherited bean fields, and the other ListItem and ImageListItem values are
 * constants. getFactory supplies the beans that the videos parser fills.
 */
package com.melnofen.android.videos.uiwrapper;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.listview.ImageListItem;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.videos.data.VideosDetail;

/**
 * A video as a row of the videos list: title, date and thumbnail (image_link_0).
 */
public class VideosDetailViewObject extends VideosDetail implements ListItem, ImageListItem {

    public static BeanFactory getFactory() {
        // Each newBean call gives a new, empty video for the parser to fill.
        return new BeanFactory() {

            @Override
            public Object newBean() {
                return new VideosDetailViewObject();
            }
        };
    }

    public String getSubtitle() {
        return null;
    }

    public int getImageResource() {
        return 0;
    }

    public int getImageResourceTwo() {
        return 0;
    }

    public String getBody() {
        return null;
    }

    public int getBackgroundResourceID() {
        return 0;
    }

    public int getTextColor() {
        return 0;
    }

    public boolean cropImage() {
        return false;
    }

    public String getImageUrl() {
        // The ImageListItem thumbnail URL is simply the imageURL read from the response.
        return getImageURL();
    }

    public int getLoadingSignResource() {
        return 0;
    }

    public int getNoImageResource() {
        return 0;
    }

    public int getTransparency() {
        return 0;
    }

    public boolean hideImageOnNull() {
        // Constant true for every video.
        return true;
    }

    public boolean writeImageToDisk() {
        // Constant false for every video.
        return false;
    }

    @Override
    public String toString() {
        // Returns the title, which is null until the parser sets it.
        return getTitle();
    }
}
