package com.melnofen.android.core.listview;

/**
 * Defines everything we'd like to work with when doing image loading of icons
 * for list items.
 */
public interface ImageListItem
{
	/**
	 * Instructs us to crop the image.
	 * 
	 * @return True if we're allowed to crop, false if the image should be
	 *         fitted to the view.
	 */
	public boolean cropImage();

	/**
	 * The URL to load the image from.
	 * 
	 * @return The URL to an icon.
	 */
	public String getImageUrl();

	/**
	 * A logo to put up when loading the image.
	 * 
	 * @return An int indicating the drawable id.
	 */
	public int getLoadingSignResource();

	/**
	 * A logo to put up if there is no image.
	 * 
	 * @return An int indicating the drawable id.
	 */
	public int getNoImageResource();

	/**
	 * A transparency (alpha) value to apply when loading the image.
	 * 
	 * @return an int indicating the alpha level, 0 to keep the default.
	 */
	public int getTransparency();

	/**
	 * Indicates whether we need to hide the image view if the image URL is
	 * null/empty.
	 * 
	 * @return True if we should hide, false if we should use the no img res.
	 */
	public boolean hideImageOnNull();

	/**
	 * Indicates whether we could write the icon to disk persistently along side
	 * the caching.
	 * 
	 * @return True if we'd like to store the icon to disk persistently.
	 */
	public boolean writeImageToDisk();
}
