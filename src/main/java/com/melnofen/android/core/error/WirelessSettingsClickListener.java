/*
 * Button click handler for listener code 103 that dismisses the error dialog and opens the system
 * wireless settings screen, launched from the given activity.
 */
package com.melnofen.android.core.error;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;

final class WirelessSettingsClickListener implements View.OnClickListener
{
    final ErrorDialogFragment dialog;
    final FragmentActivity activity;

    WirelessSettingsClickListener(ErrorDialogFragment dialog, FragmentActivity activity)
    {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();

        // The settings screen is reached by action alone, so the platform picks which screen
        // handles it.
        Intent wirelessIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        activity.startActivity(wirelessIntent);
    }
}
