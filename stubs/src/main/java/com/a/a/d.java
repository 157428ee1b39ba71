package com.a.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Localytics session (an analytics service, not available here), under the obfuscated name the
 * app's code uses. a() opens the session, a(screen) tags a screen, a(event, attributes) tags an event, b() closes
 * and c() uploads; here each one writes to Android's log.
 */
public class d {

    private static final String TAG = "Localytics";

    private final String appKey;

    public d(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void a() {
        Log.v(TAG, "open " + appKey);
    }

    public void a(String screen) {
        Log.v(TAG, "screen " + screen);
    }

    public void a(String event, Map<String, String> attributes) {
        Log.v(TAG, "event " + event + " " + attributes);
    }

    public void b() {
        Log.v(TAG, "close " + appKey);
    }

    public void c() {
        Log.v(TAG, "upload " + appKey);
    }
}
