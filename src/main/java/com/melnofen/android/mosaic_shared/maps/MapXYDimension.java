package com.melnofen.android.mosaic_shared.maps;

/**
 * A data structure representing a XY Dimension e.g. 200 x 300, width x height
 */
public class MapXYDimension {

    public int height = 0;
    public int width = 0;

    @Override
    public String toString() {
        return "GenericXYDimension{" +
                "height=" + height +
                ", width=" + width +
                '}';
    }
}
