/*
 * Gives an Activity a place to keep the LocalyticsSession that LocalyticsTracker creates and
 * reuses.
 */
package com.melnofen.android.core.analytics;

import com.localytics.android.LocalyticsSession;

public interface LocalyticsSessionHolder extends LocalyticsTagProvider
{
	public void setLocalyticsSession(LocalyticsSession session);

    public LocalyticsSession getLocalyticsSession();
}
