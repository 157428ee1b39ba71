package com.melnofen.android.core.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melnofen.android.core.R;
import com.melnofen.android.core.log.Logger;

/**
 * This class listens to events like load starting, completion, failure and cancellation.
 */
public class ImageLoadListener implements ImageLoadingListener
{
	private int loadingImageResource;
	private ScaleType successScaleType;
	private int noImageResource;
	private float alpha;
	private ScaleType failureScaleType;
	private Context context;
	
	/**
	 * Optional. While null, load results reach only the view.
	 */
	private ImageLoadedCallback imageLoadedCallback = null;
	
	/**
	 * Constructor
	 * 
	 * @param con the {@link android.content.Context} in which this instance is used
	 */
	public ImageLoadListener(Context con)
	{
		this.context = con;
		this.loadingImageResource = R.drawable.loading_actionbar_dark;
		this.successScaleType = ScaleType.CENTER_CROP;
		this.noImageResource = R.drawable.noimage;
		this.failureScaleType = ScaleType.CENTER_INSIDE;
		this.alpha = 1.0f;
	}

	/**
	 * Set the resource ID to use as loading sign
	 * 
	 * @param loadingImageResource the resource ID
	 */
	public void setLoadingImageResource(int loadingImageResource)
	{
		this.loadingImageResource = loadingImageResource;
	}
	
	/**
	 * Set the desired {@link ScaleType} for success
	 * 
	 * @param successScaleType the {@link ScaleType}
	 */
	public void setSuccessScaleType(ScaleType successScaleType)
	{
		this.successScaleType = successScaleType;
	}

	/**
	 * Set the resource ID to use as the no image sign
	 * 
	 * @param noImageResource the resource ID
	 */
	public void setNoImageResource(int noImageResource)
	{
		this.noImageResource = noImageResource;
	}

	/**
	 * Set the alpha
	 * 
	 * @param alpha the alpha value, scaled by 255 when applied
	 */
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	/**
	 * Sets the instance of {@code ImageLoadedCallback} interface for this object
	 * @param imageLoadedCallback The instance of {@code ImageLoadedCallback} interface to be set
	 */
	public void setImageLoadedCallback(ImageLoadedCallback imageLoadedCallback)
	{
		this.imageLoadedCallback = imageLoadedCallback;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view)
	{
		Logger.info("Loading Image from: " + imageUri);
		ImageView imageView = (ImageView) view;
		imageView.setScaleType(ScaleType.CENTER_INSIDE);
		// Dims the placeholder while loading: 0.3 * 255 truncates to 76. Complete and failed
		// restore the configured alpha; cancellation leaves it dimmed.
		this.setViewAlpha(0.3f, imageView);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.progress_spinner_small);
		// A resource of 0 or less shows no loading sign and starts no spinner.
		if(this.loadingImageResource > 0)
		{
			imageView.setImageResource(this.loadingImageResource);
			imageView.startAnimation(animation);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason)
	{
		ImageView imageView = (ImageView) view;
		// Stops the spinner started in onLoadingStarted, so the fallback image does not keep
		// rotating.
		imageView.clearAnimation();
		imageView.setScaleType(failureScaleType);
		if(this.noImageResource > 0)
		{
			imageView.setImageResource(this.noImageResource);
		}
		this.setViewAlpha(alpha, imageView);
		Logger.error("Image preview failed to load from: " + imageUri);
		if (failReason != null)
		{
			Throwable cause = failReason.getCause();
			if (cause != null)
			{
				Logger.warn(cause.getMessage(), cause);
			}
		}
		
		if (this.imageLoadedCallback != null)
		{
			// The callback gets the no-image drawable as a bitmap, so receivers see the same
			// fallback the view shows.
			Bitmap bitmap = BitmapFactory.decodeResource(view.getContext().getResources(), this.noImageResource);
			this.imageLoadedCallback.imageLoaded(bitmap, imageUri);
		}		
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		ImageView imageView = (ImageView) view;
		imageView.clearAnimation();
		imageView.setScaleType(this.successScaleType);
		imageView.setImageBitmap(loadedImage);
		this.setViewAlpha(alpha, imageView);
		
		if (this.imageLoadedCallback != null)
		{
			this.imageLoadedCallback.imageLoaded(loadedImage, imageUri);
		}		
	}
	
	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{}

	/**
	 * Sets the alpha to the given value, using the legacy function before
	 * {@code JELLY_BEAN} and {@code setImageAlpha} from {@code JELLY_BEAN} up.
	 * 
	 * @param alphaValue The value of alpha to be set
	 * @param imageView The view object whose alpha is to be set
	 */
	@SuppressLint("NewApi")
	private void setViewAlpha(float alphaValue, ImageView imageView)
	{
		// Truncates rather than rounds: 1.0 gives 255 and 0.3 gives 76. Inputs above 1.0 give
		// values above 255.
		int intAlpha = (int) (alphaValue * 255);
		// setImageAlpha exists only from JELLY_BEAN, so older releases use setAlpha(int). Both
		// change the image's alpha, not the view's.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			imageView.setAlpha(intAlpha);
		}
		else
		{
			imageView.setImageAlpha(intAlpha);
		}
	}
}
