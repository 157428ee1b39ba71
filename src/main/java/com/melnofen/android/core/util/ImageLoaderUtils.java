package com.melnofen.android.core.util;

import android.content.Context;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.melnofen.android.core.log.Logger;

public class ImageLoaderUtils {
	
	public static d_2 getImageLoader(Context context) {
		d_2 imageLoader = d_2.a();
		
		if (!imageLoader.b()) {
			Logger.error("IMAGE LOADER WAS NEVER INITIALIZED");
		}

		return imageLoader;
	}
	
	public static void initImageLoader(e_2 config) {
		d_2 imageLoader = d_2.a();
	
		if (!imageLoader.b()) {
			synchronized (imageLoader) {
				if (!imageLoader.b()) {
					d_2.a().a(config);
				}
			}
		}
	}

}
