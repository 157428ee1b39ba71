package com.google.android.gms.maps.model;

/** Stand-in for Google Play Services' CameraPosition (not available here): where the map camera looks, and its zoom. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target.latitude + "," + target.longitude + ", zoom=" + zoom + "}";
    }
}
