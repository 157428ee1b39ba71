package com.google.android.gms.location;

import android.location.Location;

/** Stand-in for Google Play Services' LocationListener (not available here): told of each new location. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
