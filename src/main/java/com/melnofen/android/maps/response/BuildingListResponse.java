/*
 * Holds a vector of MPCampus objects for callers to read back.
 */
package com.melnofen.android.maps.response;

import com.melnofen.android.maps.data.MPCampus;

import java.util.Vector;

/**
 * The BuildingListReponse holds the list of campuses.
 */

public class BuildingListResponse {
    private Vector<MPCampus> response = null;

    /**
     * Keeps the caller's vector itself, not a copy, so later edits show through getResponse.
     */
    public BuildingListResponse(Vector<MPCampus> campusVector) {
        response = campusVector;
    }

    public Vector<MPCampus> getResponse() {
        return response;
    }
}
