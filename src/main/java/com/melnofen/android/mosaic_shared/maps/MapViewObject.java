/*
 * Adapts a map configuration for display as a list item: it inherits every MapConfig field and
 * answers the ListItem calls, using the inherited name as the title.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ListItem;

/**
 * The view equivalent of the {@link com.melnofen.android.mosaic_shared.maps.MapConfig} object.
 * This is used for listviews inside the map's navigator panel.
 */
public class MapViewObject extends MapConfig implements ListItem
{

    /**
     * Gets the bean factory for MapViewObject
     */
    public static BeanFactory getFactory()
    {
        // Each factory call builds a fresh MapViewObject, which serves both as a map config and as
        // a list item.
        return new BeanFactory() {

            @Override
            public Object newBean() {
                return new MapViewObject();
            }
        };
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getBody()
    {
        // Body, date, subtitle and both web view methods return null, and the image, background
        // and colour methods return 0, so only the title carries data.
        return null;
    }

    @Override
    public DateObject getDate()
    {
        return null;
    }

    @Override
    public int getImageResource()
    {
        return 0;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public String getSubtitle()
    {
        return null;
    }

    @Override
    public int getBackgroundResourceID()
    {
        return 0;
    }

    @Override
    public int getTextColor()
    {
        return 0;
    }

    public String getWebViewContent()
    {
        return null;
    }

    public String getWebViewBaseURL()
    {
        return null;
    }
}
