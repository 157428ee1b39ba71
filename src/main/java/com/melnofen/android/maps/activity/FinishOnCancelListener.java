package com.melnofen.android.maps.activity;

import android.content.DialogInterface;

/**
 * Finishes the main map activity when the dialog is cancelled.
 */
class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final MapsMainActivity activity;

    FinishOnCancelListener(MapsMainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog closes the whole map activity, not only the dialog.
        activity.finish();
        return;
    }
}
