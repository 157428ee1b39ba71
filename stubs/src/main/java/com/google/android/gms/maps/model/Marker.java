package com.google.android.gms.maps.model;

/** Stand-in for Google Play Services' Marker (not available here): a marker added to a GoogleMap. */
public final class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
