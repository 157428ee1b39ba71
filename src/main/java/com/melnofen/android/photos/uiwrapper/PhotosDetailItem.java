package com.melnofen.android.photos.uiwrapper;

import java.io.Serializable;

public class PhotosDetailItem implements Serializable
{
	/**
	 * A fixed ID keeps stored forms readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = -5317183863986998012L;
	/**
	 * These empty defaults are always overwritten by the constructor, even with null.
	 */
	public String detailURL = "";
	public String imageURL = "";
	public String copyrightURL = "";
	public String imageTitle = "";
	public String imageDescription = "";

	public PhotosDetailItem(String detailURL, String imageURL, String copyrightURL, String imageTitle, String imageDescription)
	{
		this.detailURL = detailURL;
		this.imageURL = imageURL;
		this.copyrightURL = copyrightURL;
		this.imageTitle = imageTitle;
		this.imageDescription = imageDescription;
	}
}
