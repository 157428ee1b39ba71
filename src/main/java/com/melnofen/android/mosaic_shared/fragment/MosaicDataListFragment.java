/*
 * Abstract base for list fragments showing populated data. It supplies the mosaic data list layout
 * and sends analytics resume and pause events after the superclass lifecycle hooks run.
 */
package com.melnofen.android.mosaic_shared.fragment;

import com.melnofen.android.core.fragment.PopulatableListFragment;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

public abstract class MosaicDataListFragment extends PopulatableListFragment
{

    @Override
    protected int getLayout()
    {
        // Layout resource id the base class uses for this fragment's view.
        return R.layout.mosaic_data_list_view;
    }

    @Override
    public void safeOnResume()
    {
        super.safeOnResume();
        MosaicAnalyticsUtil.doResumeAnalyticsEvent(getActivity());
    }

    @Override
    public void safeOnPause()
    {
        super.safeOnPause();

        MosaicAnalyticsUtil.doPauseAnalyticsEvent(getActivity());

    }
}
