package com.google.android.gms.maps.model;

/** Stand-in for Google Play Services' LatLng (not available here): a latitude/longitude value. */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
