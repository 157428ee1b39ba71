/*
 * Callback whose single method receives a parsed plist data object.
 */
package com.melnofen.android.mosaic_shared.plist;

public interface PListParseInterface {
	public void onPlistParsed(Object pListDataObject);
}
