/*
 * Adds no members beyond those of the analytics session holder.
 */
package com.melnofen.android.core.base;

import com.melnofen.android.core.analytics.LocalyticsSessionHolder;

public interface LifecycleAware extends LocalyticsSessionHolder
{
}
