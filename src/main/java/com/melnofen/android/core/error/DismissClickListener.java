package com.melnofen.android.core.error;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    final ErrorDialogFragment dialog;

    DismissClickListener(ErrorDialogFragment d)
    {
        dialog = d;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
