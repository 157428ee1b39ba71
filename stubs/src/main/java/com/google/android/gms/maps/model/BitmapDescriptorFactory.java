package com.google.android.gms.maps.model;

/** Stand-in for Google Play Services' BitmapDescriptorFactory (not available here): marker icons from resources. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
