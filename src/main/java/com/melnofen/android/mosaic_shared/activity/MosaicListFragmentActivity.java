/*
 * Abstract list-activity base that pairs a list-view layout with the same lifecycle additions as
 * the other bases here: analytics events on resume and pause, and an image memory-cache clear on
 * destroy.
 */
package com.melnofen.android.mosaic_shared.activity;

import com.melnofen.android.core.base.BaseListActivity;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

public abstract class MosaicListFragmentActivity extends BaseListActivity {

	@Override
	protected int getLayout() {
		return R.layout.mosaic_list_view;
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
		
		// This runs after the superclass teardown, so the cache is emptied only once that destroy
		// work has finished.
		ImageLoaderUtils.getImageLoader(this).clearMemoryCache();
	}
}
