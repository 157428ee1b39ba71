/*
 * Holds a latitude and longitude as strings, set once by the constructor and only read afterwards.
 */
package com.melnofen.android.mosaic_shared.data;

public class LatLon {
    /**
     * Stored as given, with no parsing, null check or range check.
     */
    private String _latitude;
    private String _longitude;

    public LatLon( String latitude, String longitude) {
        _latitude = latitude;
        _longitude = longitude;
    }

    public String getLatitude() {
        return _latitude;
    }

    public String getLongitude() {
        return _longitude;
    }

}
