/*
 * Extends the Photo bean so it can serve as an image list item. getFactory supplies a BeanFactory
 * for the parser, and getImageUrl picks the thumbnail first, then the content URL. The other
 * getters fix display settings: cropping on at 75 with start positions of 500, no scaling and no
 * disk writes.
 */
package com.melnofen.android.photos.uiwrapper;

import android.graphics.Bitmap;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.listview.ImageListItem;
import com.melnofen.android.photos.R;
import com.melnofen.android.photos.data.Photo;

import java.io.File;

public class PhotosViewObject extends Photo implements ImageListItem
{

	public static BeanFactory getFactory()
	{

		return new BeanFactory()
		{

			@Override
			public Object newBean()
			{
				return new PhotosViewObject();
			}

		};
	}
	
	@Override
	public String getImageUrl()
	{
		// For example, a thumbnail of "" with a content URL gives the content URL, and null for
		// both gives null.
		String imageURL = null;
		if(this.getThumbnailURL() != null && !this.getThumbnailURL().equals(""))
		{
			imageURL = this.getThumbnailURL();
		}
		else if( this.getContentURL()!= null )
		{
			imageURL = this.getContentURL();
		}

		return imageURL;
	}

	@Override
	public int getNoImageResource() 
	{
		return 0;
	}

	@Override
	public int getLoadingSignResource() 
	{
		return R.drawable.loading_actionbar_light;
	}

	@Override
	public int getTransparency() 
	{
		return 0;
	}

	@Override
	public boolean hideImageOnNull() 
	{
		// Unlike categories, the view stays visible when no URL is found.
		return false;
	}

	@Override
	public boolean cropImage() 
	{
		return true;
	}

	public int getCropImagePercentage() 
	{
		// Fixed crop values, used because cropImage returns true.
		return 75;
	}

	public int getHorizontalStartPosition() 
	{
		return 500;
	}

	public int getVerticalStartPosition() 
	{
		return 500;
	}

	public int getScalingWidth() {
		// Zero sizes go with scaleImage returning false.
		return 0;
	}

	public int getScalingHeight() 
	{
		return 0;
	}

	public boolean scaleImage()
	{
		return false;
	}

	@Override
	public boolean writeImageToDisk() 
	{
		return false;
	}

	public File getSaveDiskDirectory() 
	{
		return null;
	}

	public Bitmap.CompressFormat getImageFormat() 
	{
		return null;
	}

	public String getBitmapName() 
	{
		return null;
	}

}
