package com.melnofen.android.athletics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.melnofen.android.central.Screens;

/** Waits for the athletics screens' data. */
final class AthleticsScreens {

    private AthleticsScreens() {
    }

    /** Runs the main looper until the activity shows the text (its data arrived), up to 10 seconds. */
    static void waitForText(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!Screens.texts(activity).contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no \"" + text + "\" on the screen: " + Screens.texts(activity));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
