/*
 * Abstract base for plain list fragments that also implements LocalyticsTaggable. It supplies the
 * mosaic list layout and sends analytics resume and pause events for the hosting activity after
 * the superclass lifecycle hooks.
 */
package com.melnofen.android.mosaic_shared.fragment;

import com.melnofen.android.core.fragment.BaseListFragment;
import com.melnofen.android.core.fragment.LocalyticsTaggable;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

/**
 * Base Mosaic list fragment that reports resume and pause analytics events.
 *
 */
public abstract class MosaicListFragment extends BaseListFragment implements LocalyticsTaggable
{

    @Override
    protected int getLayout()
    {
        // Layout resource id returned to BaseListFragment; it differs from the data list
        // fragment's layout.
        return R.layout.mosaic_list_view;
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
