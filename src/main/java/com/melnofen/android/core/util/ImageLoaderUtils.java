/*
 * Wraps the shared Universal Image Loader singleton. Setup runs at most once, behind a lock.
 * Retrieval hands back the same instance and logs an error if setup has not happened yet.
 */
package com.melnofen.android.core.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melnofen.android.core.log.Logger;

public class ImageLoaderUtils {
	
	/**
	 * The instance is returned even when it is uninitialized, so callers still get an object, and
	 * only the log records the problem.
	 */
	public static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		if (!imageLoader.isInited()) {
			Logger.error("IMAGE LOADER WAS NEVER INITIALIZED");
		}

		return imageLoader;
	}
	
	public static void initImageLoader(ImageLoaderConfiguration config) {
		ImageLoader imageLoader = ImageLoader.getInstance();
	
		if (!imageLoader.isInited()) {
			// The check is repeated inside the lock so that two threads racing here initialize
			// only once. Any configuration passed after the first one is ignored.
			synchronized (imageLoader) {
				if (!imageLoader.isInited()) {
					ImageLoader.getInstance().init(config);
				}
			}
		}
	}

}
