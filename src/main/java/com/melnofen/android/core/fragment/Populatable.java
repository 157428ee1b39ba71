package com.melnofen.android.core.fragment;

/**
 * The interface for any base fragment class that can be populated
 *
 */
public interface Populatable extends com.melnofen.android.core.base.Populatable, LocalyticsTaggable {
}
