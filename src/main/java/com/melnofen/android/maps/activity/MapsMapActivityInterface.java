/*
 * Contract for a map view that draws, clears and returns a set of map points.
 */
package com.melnofen.android.maps.activity;

import com.melnofen.android.mosaic_shared.maps.MapPoint;

import java.util.Vector;

public interface MapsMapActivityInterface {
    void drawMapPoints(Vector<MapPoint> mapPoints);
    void clearMapPoints();
    Vector<MapPoint> getMapPoints();
}
