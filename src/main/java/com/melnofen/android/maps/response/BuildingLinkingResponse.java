package com.melnofen.android.maps.response;

import com.melnofen.android.maps.data.MPB;

import java.util.Vector;

/**
 * BuildingLinkingReponse is the response from the building linking call.
 */

public class BuildingLinkingResponse {
    private Vector<MPB> buildingsList;

    public BuildingLinkingResponse(Vector<MPB> buildingsList) {
        this.buildingsList = buildingsList;
    }

    public Vector<MPB> getData() {
        return buildingsList;
    }
}
