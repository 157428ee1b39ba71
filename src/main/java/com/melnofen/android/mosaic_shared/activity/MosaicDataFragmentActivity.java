/*
 * Abstract base for data-driven activities. It supplies a fragment container layout, reports
 * resume and pause to the shared analytics helper after the superclass hooks run, and empties the
 * image loader's in-memory cache on destroy.
 */
package com.melnofen.android.mosaic_shared.activity;

import com.melnofen.android.core.base.DataActivity;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

public abstract class MosaicDataFragmentActivity extends DataActivity {

	@Override
	public int getLayout() {
		// Subclasses get this container layout unless they override getLayout again.
		return R.layout.mosaic_data_fragment_container;
	}
	
	@Override
	public void safeOnResume() {
		super.safeOnResume();
		MosaicAnalyticsUtil.doResumeAnalyticsEvent(this);
	}
	
	@Override
	public void safeOnPause() {
		super.safeOnPause();
		MosaicAnalyticsUtil.doPauseAnalyticsEvent(this);
	}
	
	@Override
	public void safeOnDestroy() {
		super.safeOnDestroy();
		
		ImageLoaderUtils.getImageLoader(this).clearMemoryCache();
	}
}
