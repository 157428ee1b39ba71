package com.melnofen.android.core.analytics;

import com.a.a.d;

public interface LocalyticsSessionHolder extends LocalyticsTagProvider
{
	public void setLocalyticsSession(d session);

    public d getLocalyticsSession();
}
