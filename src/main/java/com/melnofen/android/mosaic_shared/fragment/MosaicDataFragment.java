/*
 * Abstract base for data fragments that sends a resume analytics event after the superclass resume
 * hook and a pause event after the superclass pause hook, passing the hosting activity each time.
 */
package com.melnofen.android.mosaic_shared.fragment;

import com.melnofen.android.core.fragment.PopulatableFragment;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

/**
 * Base Mosaic data fragment that reports resume and pause analytics events.
 *
 */
public abstract class MosaicDataFragment extends PopulatableFragment
{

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
