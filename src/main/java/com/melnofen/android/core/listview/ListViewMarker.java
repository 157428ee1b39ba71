package com.melnofen.android.core.listview;

/**
 * Marker interface.
 */
public interface ListViewMarker
{
}
