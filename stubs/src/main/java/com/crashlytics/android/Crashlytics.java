package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crashlytics SDK (crash reporting service, not available here).
 * Keeps the members the app calls and writes to Android's log instead of a crash report.
 */
public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void start(Context context) {
        Log.i(TAG, "start");
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, "exception", t);
    }
}
