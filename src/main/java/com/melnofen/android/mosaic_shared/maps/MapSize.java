/*
 * Holds a map's width, height and file size as a bean: the factory from getFactory creates an
 * empty instance, setAll fills the three fields, and the getters read them back.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;

/**
 * Contains attributes for map sizes
 */
public class MapSize {

    private int _width;
    private int _height;
    private int _fileSize;

    /**
     * Until this runs, every getter returns 0.
     */
    public void setAll(int width, int height, int fileSize){
        _width = width;
        _height = height;
        _fileSize = fileSize;
    }

    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {return new MapSize();}
        };
    }

    //=====================================================================================
    // Getters
    //=====================================================================================
    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }

    public int getFileSize() {
        return _fileSize;
    }
}
