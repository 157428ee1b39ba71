/*
 * Marker interface adding no members beyond those of LocalyticsTagProvider.
 */
package com.melnofen.android.core.fragment;

import com.melnofen.android.core.analytics.LocalyticsTagProvider;

public interface LocalyticsTaggable extends LocalyticsTagProvider {
}
