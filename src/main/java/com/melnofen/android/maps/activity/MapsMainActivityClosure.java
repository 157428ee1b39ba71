package com.melnofen.android.maps.activity;

import android.content.DialogInterface;

/**
 * Finishes the main map activity when the dialog is cancelled.
 */
class MapsMainActivityClosure implements DialogInterface.OnCancelListener {
    final MapsMainActivity activity;

    MapsMainActivityClosure(MapsMainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
        return;
    }
}
