/*
 * Holds a vector of PlaceOverview objects for callers to read back.
 */
package com.melnofen.android.maps.response;

import com.melnofen.android.maps.data.PlaceOverview;

import java.util.Vector;

/**
 * The PlaceOverviewListResponse holds the list of place overviews.
 */

public class PlaceOverviewListResponse {
    private Vector<PlaceOverview> response = null;

    /**
     * Keeps the caller's vector itself, not a copy, so later edits to it show through getResponse.
     */
    public PlaceOverviewListResponse(Vector<PlaceOverview> overviews) {
        this.response = overviews;
    }

    public Vector<PlaceOverview> getResponse() {
        return response;
    }
}
