package com.melnofen.android.core.error;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melnofen.android.core.base.BaseFragmentActivity;
import com.melnofen.android.core.base.DataView;
import com.melnofen.android.core.fragment.Populatable;

/**
 * Dismisses the dialog, then retries loading for the activity and its resumed fragments.
 */
final class ReloadDataClickListener implements View.OnClickListener
{
    final ErrorDialogFragment dialog;
    final FragmentActivity activity;

    ReloadDataClickListener(ErrorDialogFragment dialog, FragmentActivity activity)
    {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();

        // If the dialog was created on a data view activity, retry its data load
        if(activity instanceof DataView)
        {
            // Views that were already populated are skipped, so a retry does not reload data that
            // loaded fine.
            if(!((DataView) activity).hasBeenPopulated())
            {
                ((DataView) activity).startDataLoad();
            }
        }

        // Check if the activity is a BaseFragmentActivity
        if(activity instanceof BaseFragmentActivity)
        {
            /* Check if this fragment implements Populatable, if so, call startDataLoad to retry encountered
             * errors for this view. */
            for(Fragment f : ((BaseFragmentActivity) activity).getResumedFragments())
            {
                // An activity and its fragments may all be retried by one click. Each one is
                // checked separately.
                if(f instanceof Populatable)
                {
                    if(!((Populatable) f).hasBeenPopulated())
                    {
                        ((Populatable) f).startDataLoad();
                    }
                }
            }
        }
    }
}
