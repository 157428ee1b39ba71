/*
 * Presents a TCCategory as a list row with an image. The title comes from the name, the body from
 * the description and the image from the thumbnail link. getFactory supplies a BeanFactory that
 * creates new instances. Most other getters return fixed values: no date, subtitle or resource IDs
 * (0), a fixed text color and loading drawable, and a 60 by 60 scaled image without crop or disk
 * writes.
 */
package com.melnofen.android.photos.uiwrapper;

import android.graphics.Bitmap;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ImageListItem;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.mosaic_shared.data.TCCategory;
import com.melnofen.android.photos.R;

import java.io.File;

public class PhotosCategoryViewObject extends TCCategory implements ImageListItem, ListItem
{

	public static BeanFactory getFactory()
	{

		// Each call returns a new factory, and each newBean call returns a new, empty instance.
		return new BeanFactory()
		{

			@Override
			public Object newBean()
			{
				return new PhotosCategoryViewObject();
			}

		};
	}
	
	@Override
	public String getTitle()
	{
		
		return this.getName();
	}

	@Override
	public String getBody()
	{
		// Reads the description field inherited from TCCategory.
		return this._description;
	}

	@Override
	public DateObject getDate()
	{
		return null;
	}

	@Override
	public int getImageResource()
	{
		return 0;
	}
	
	@Override
	public int getImageResourceTwo() {
		return 0;
	}

	@Override
	public String getSubtitle()
	{
		return null;
	}

	@Override
	public int getBackgroundResourceID()
	{
		return 0;
	}
	
	@Override
	public int getTextColor() 
	{
		return R.color.categories_item_text;
	}

	public String getWebViewContent() {
		return null;
	}

	public String getWebViewBaseURL() {
		return null;
	}

	@Override
	public String getImageUrl() {
		// May be null; hideImageOnNull returning true covers that case.
		return this._thumbnailLink;
	}

	@Override
	public int getNoImageResource() {
		return 0;
	}

	@Override
	public int getLoadingSignResource() {
		return R.drawable.loading_actionbar_dark;
	}

	@Override
	public int getTransparency() {
		return 0;
	}

	@Override
	public boolean hideImageOnNull() {
		return true;
	}

	@Override
	public boolean cropImage() {
		return false;
	}

	public int getCropImagePercentage() {
		return 0;
	}

	public int getHorizontalStartPosition() {
		return 0;
	}

	public int getVerticalStartPosition() {
		return 0;
	}

	public int getScalingWidth() {
		// Used together with scaleImage returning true, so category images are scaled to 60 by 60.
		return 60;
	}

	public int getScalingHeight() {
		return 60;
	}

	public boolean scaleImage() {
		return true;
	}

	@Override
	public boolean writeImageToDisk() {
		return false;
	}

	public File getSaveDiskDirectory() {
		return null;
	}

	public Bitmap.CompressFormat getImageFormat() {
		return null;
	}

	public String getBitmapName() {
		return null;
	}

}
