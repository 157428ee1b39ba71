/*
 * Button click handler that only dismisses its error dialog; the dialog factory builds it for
 * listener code 101.
 */
package com.melnofen.android.core.error;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    final ErrorDialogFragment dialog;

    DismissClickListener(ErrorDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
