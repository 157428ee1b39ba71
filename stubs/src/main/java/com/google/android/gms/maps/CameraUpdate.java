package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Stand-in for Google Play Services' CameraUpdate (not available here): a camera move, made by CameraUpdateFactory. */
public final class CameraUpdate {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move from the current one, for a map view of that size in pixels. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target, zoom != null ? zoom : current.zoom);
        }
        return new CameraPosition(bounds.getCenter(), fitZoom(current.zoom, width - 2 * padding, height - 2 * padding));
    }

    /** The largest zoom at which the bounds fit in that many pixels (the world is 256 pixels wide at zoom 0). */
    private float fitZoom(float currentZoom, int width, int height) {
        if (width <= 0 || height <= 0) {
            return currentZoom;
        }
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double zoomX = lngSpan > 0 ? log2(width * 360.0 / (256 * lngSpan)) : MAX_ZOOM;
        double zoomY = latSpan > 0 ? log2(height * 360.0 / (256 * latSpan)) : MAX_ZOOM;
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
