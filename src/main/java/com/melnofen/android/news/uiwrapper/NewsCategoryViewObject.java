/*
 * Presents a shared category for list display, using its name as the row title and holding a color
 * code that the article list uses to tint that category's chips. New instances come from the
 * factory that getFactory returns.
 */
package com.melnofen.android.news.uiwrapper;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.mosaic_shared.data.TCCategory;

public class NewsCategoryViewObject extends TCCategory implements ListItem {

    /**
     * Stays 0 until setColorCode is called; the article list passes it to NewsColorUtil to choose
     * the chip's background color.
     */
    private int _colorCode = 0;

    public static BeanFactory getFactory() {
        return new BeanFactory() {

            public Object newBean() {
                return new NewsCategoryViewObject();
            }
        };
    }

    public String getTitle() {
        return super.getName();
    }

    public String getSubtitle() {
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
        return null;
    }

    public int getTextColor() {
        return 0;
    }

    public DateObject getDate() {
        return null;
    }

    public int getImageResource() {
        return 0;
    }

    public int getImageResourceTwo() {
        return 0;
    }

    public void setColorCode(int code) {
        _colorCode = code;
    }

    public int getColorCode() {
        return _colorCode;
    }
}
