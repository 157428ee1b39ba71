/*
 * Holds five double parameters for a map as a bean: getFactory's factory creates an empty
 * instance, setAll assigns all five fields together, and the getters return them unchanged.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;

/**
 * Contains attributes for map training params
 */
public class MapTrainingParameters {

    private double _xFactor;
    private double _long1;
    private double _x1;
    private double _rFactor;
    private double _latSouth;

    /**
     * Arguments are assigned by position, so callers must pass them in the order xFactor, long1,
     * x1, rFactor, latSouth; swapping two doubles still compiles.
     */
    public void setAll(double xFactor, double long1, double x1, double rFactor, double latSouth){
        _xFactor = xFactor;
        _long1 = long1;
        _x1 = x1;
        _rFactor = rFactor;
        _latSouth = latSouth;
    }

    /**
     * Until setAll runs, every getter on the new bean returns 0.0.
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {return new MapTrainingParameters();}
        };
    }

    //=====================================================================================
    // Getters
    //=====================================================================================
    public double getXFactor() {
        return _xFactor;
    }

    public double getLong1() {
        return _long1;
    }

    public double getX1() {
        return _x1;
    }

    public double getRFactor() {
        return _rFactor;
    }

    public double getLatSouth() {
        return _latSouth;
    }
}
