/*
 * Back stack listener for MapsMainActivity whose callback does nothing when the fragment back
 * stack changes.
 */
package com.melnofen.android.maps.activity;

import android.support.v4.app.FragmentManager;

class NoOpBackStackListener implements FragmentManager.OnBackStackChangedListener {
    final MapsMainActivity activity;

    NoOpBackStackListener(MapsMainActivity mainactivity) {
        activity =  mainactivity;
    }

    @Override
    public void onBackStackChanged() {
        /*
         * No action needed when the back stack changes.
         */
    }
}
