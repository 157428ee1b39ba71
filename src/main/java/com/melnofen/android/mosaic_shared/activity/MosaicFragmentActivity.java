/*
 * Abstract fragment-activity base that supplies no layout of its own. It forwards pause and resume
 * to the analytics helper after the superclass hooks, and clears the image loader's memory cache
 * when destroyed.
 */
package com.melnofen.android.mosaic_shared.activity;

import com.melnofen.android.core.base.BaseFragmentActivity;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

public abstract class MosaicFragmentActivity extends BaseFragmentActivity {
	
	@Override
	public void safeOnPause() {
		super.safeOnPause();
		MosaicAnalyticsUtil.doPauseAnalyticsEvent(this);
	}

	@Override
	public void safeOnResume() {
		super.safeOnResume();
		MosaicAnalyticsUtil.doResumeAnalyticsEvent(this);
	}
	
	@Override
	public void safeOnDestroy() {
		super.safeOnDestroy();
		
		ImageLoaderUtils.getImageLoader(this).clearMemoryCache();
	}
}
