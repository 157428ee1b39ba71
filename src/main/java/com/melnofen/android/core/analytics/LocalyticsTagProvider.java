/*
 * Lets a type supply its own tag string for Localytics.
 */
package com.melnofen.android.core.analytics;

public interface LocalyticsTagProvider
{

    public String getLocalyticsTag();
}
