package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Localytics session (an analytics service, not available here): open, tag a screen or an event,
 * close and upload; here each one writes to Android's log.
 */
public class LocalyticsSession {

    private static final String TAG = "Localytics";

    private final String appKey;

    public LocalyticsSession(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void open() {
        Log.v(TAG, "open " + appKey);
    }

    public void tagScreen(String screen) {
        Log.v(TAG, "screen " + screen);
    }

    public void tagEvent(String event, Map<String, String> attributes) {
        Log.v(TAG, "event " + event + " " + attributes);
    }

    public void close() {
        Log.v(TAG, "close " + appKey);
    }

    public void upload() {
        Log.v(TAG, "upload " + appKey);
    }
}
