/*
 * Shows a TCCategory as a list row: the title is the category's name, and the other ListItem
 * values are fixed nulls or zeros. Beans come from getFactory when a videos category response is
 * parsed.
 */
package com.melnofen.android.videos.uiwrapper;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.mosaic_shared.data.TCCategory;

/**
 * A video category (MTCategory) as a row of the category list.
 */
public class VideosCategoryViewObject extends TCCategory implements ListItem {

    public static BeanFactory getFactory() {
        // Each newBean call gives a new, empty category for the parser to fill.
        return new BeanFactory() {

            @Override
            public Object newBean() {
                return new VideosCategoryViewObject();
            }
        };
    }

    public String getTitle() {
        // The row title is the name that TCCategory holds.
        return getName();
    }

    public String getSubtitle() {
        // The other ListItem methods from here on return fixed null or 0 values for every
        // category.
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

    public DateObject getDate() {
        return null;
    }

    public int getBackgroundResourceID() {
        return 0;
    }

    public int getTextColor() {
        return 0;
    }
}
