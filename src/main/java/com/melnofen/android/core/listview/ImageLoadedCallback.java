/*
 * Callback that receives a loaded bitmap together with the URL it came from.
 */
package com.melnofen.android.core.listview;

import android.graphics.Bitmap;

public interface ImageLoadedCallback
{
	void imageLoaded(Bitmap bitmap, String url);
}
