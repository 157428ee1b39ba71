/*
 * Holds a vector of PlaceCategory objects for callers to read back.
 */
package com.melnofen.android.maps.response;

import com.melnofen.android.maps.data.PlaceCategory;

import java.util.Vector;

/**
 * The PlaceCategoryListResponse holds the list of place categories.
 */

public class PlaceCategoryListResponse {
    private Vector<PlaceCategory> response = null;

    /**
     * Keeps the caller's vector itself, not a copy, so later edits to it show through getResponse.
     */
    public PlaceCategoryListResponse(Vector<PlaceCategory> categories) {
        this.response = categories;
    }

    public Vector<PlaceCategory> getResponse() {
        return response;
    }
}
