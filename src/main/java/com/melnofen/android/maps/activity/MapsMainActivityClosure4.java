package com.melnofen.android.maps.activity;

import android.support.v4.app.FragmentManager;

class MapsMainActivityClosure4 implements FragmentManager.OnBackStackChangedListener {
    final MapsMainActivity activity;

    MapsMainActivityClosure4(MapsMainActivity mainactivity) {
        activity =  mainactivity;
    }

    @Override
    public void onBackStackChanged() {
        /*
         * No action needed when the back stack changes.
         */
    }
}
