package com.melnofen.android.mosaic_shared.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.listview.ImageLoadListener;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsMessageAttribute;

public class DetailsUtil {

	/**
	 * Loads images into the header image view of both the main content
	 * indicator view and the background header image associated with that view
	 * if it exists.
	 * 
	 * @param view
	 *            - The view in which that both a loadingImageView and
	 *            backgoundImageView with the id's R.id.imgHeaderImage, and
	 *            R.id.imgBackgroundHeaderImage, respectively, exist
	 * @param url
	 *            - The image url of the image to download
	 * @param defaultImageId
	 *            - The resource id of the default image in case the download
	 *            image could not be loaded
	 * @param backgroundImage
	 *            - The resouce id of the image used to fill the background of
	 *            the header. This is usually a blurred version of the main
	 *            loaded image.
	 */
	public static void loadHeaderImages(View view, String url, int defaultImageId,
			int backgroundImage) {
		if (view == null) {
			Logger.info("Null view sent into DetailsUtil:loadHeaderImage");
		} else {
			ImageView loadingImageView = (ImageView) view
					.findViewById(R.id.imgHeaderImage);
			if (loadingImageView == null) {
				Logger.warn("Null loadingImageView sent into DetailsUtil:loadHeaderImage");
			} else {
				ImageView backgroundImageView = (ImageView) view
						.findViewById(R.id.imgBackgroundHeaderImage);
				if (backgroundImageView == null) {
					Logger.warn("Null backgroundImageView sent into DetailsUtil:loadHeaderImage");
				} else {
					Context viewContext = view.getContext();

					ImageLoader imageLoader = ImageLoaderUtils.getImageLoader(viewContext);
					if (StringUtils.isNotEmpty(url)) {

						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.cacheOnDisk(true).build();

						// Load header image
						ImageLoadListener headerImageListener = new ImageLoadListener(
								viewContext);
						headerImageListener.setNoImageResource(defaultImageId);
						imageLoader.displayImage(url, loadingImageView, options,
								headerImageListener);

						// Load background image from URL as well, if necessary
						ImageLoadListener backgroundImageListener = new ImageLoadListener(
								viewContext);
						backgroundImageListener.setLoadingImageResource(0);
						backgroundImageListener
								.setNoImageResource(backgroundImage);
						imageLoader.displayImage(url, backgroundImageView, options,
								backgroundImageListener);
					} else {
						loadingImageView.setImageResource(defaultImageId);
						backgroundImageView.setImageResource(backgroundImage);

						FrameLayout headerFrame = (FrameLayout) view
								.findViewById(R.id.frmHeaderImage);
						if (headerFrame == null) {
							Logger.info("Null frmHeaderImage sent into DetailsUtil:loadHeaderImage");
						} else {
							headerFrame.setBackgroundDrawable(null);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns a message attribute layout using the given message and context.
	 * 
	 * @param context - The context used to create the layout.
	 * @param message - The message to be shown.
	 * @return The layout.
	 */
	public static LinearLayout getMessageAttributeLayout(Context context, String message) {
		DetailsMessageAttribute messageAttribute = new DetailsMessageAttribute(message);
		DetailsCard card = new DetailsCard();
		card.addAttribute(messageAttribute);
		return card.getLayout(context);
	}
}
