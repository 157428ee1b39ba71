/*
 * Adapts a map configuration for display in a list by implementing ListItem on top of
 * MapConfiguration, with getName serving as the title and every other display getter returning 0
 * or null. getFactory gives bean-creation code a way to build empty instances of this class.
 */
package com.melnofen.android.maps.uiwrapper;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.mosaic_shared.maps.MapConfiguration;

import java.io.Serializable;

public class MapConfigurationViewObject extends MapConfiguration implements ListItem, Serializable
{
    /**
     * Each call returns a new anonymous BeanFactory, and each newBean call on it yields a fresh,
     * unpopulated instance.
     */
    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new MapConfigurationViewObject();
            }
      };
    }
    
    @Override
    public int getBackgroundResourceID()
    {
        return 0;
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
    public int getImageResourceTwo()
    {
        return 0;
    }
    
    @Override
    public String getSubtitle()
    {
        return null;
    }
    
    @Override
    public String getTitle()
    {
        // The title is the only field here backed by configuration data.
        return getName();
    }
    
    @Override
    public String getBody()
    {
        return null;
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
