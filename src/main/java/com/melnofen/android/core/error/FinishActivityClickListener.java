/*
 * Button click handler, built by the dialog factory for listener code 102, that first closes the
 * error dialog and then finishes the activity that was passed in.
 */
package com.melnofen.android.core.error;

import android.support.v4.app.FragmentActivity;
import android.view.View;

final class FinishActivityClickListener implements View.OnClickListener
{
    final ErrorDialogFragment dialog;
    final FragmentActivity activity;

    FinishActivityClickListener(ErrorDialogFragment dialog, FragmentActivity activity)
    {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();

        activity.finish();
    }
}
