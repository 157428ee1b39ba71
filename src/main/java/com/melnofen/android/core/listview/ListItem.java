package com.melnofen.android.core.listview;

import com.melnofen.android.core.data.DateObject;

public interface ListItem
{
	/** Get the title string */
	public String getTitle();

	/** Get the subtitle string */
	public String getSubtitle();

	/** get the first imageResource */
	public int getImageResource();

	/** Get the second imageResource */
	public int getImageResourceTwo();

	/** Get the body of the cell */
	public String getBody();

	/** Get the date, as a DateObject */
	public DateObject getDate();

	/** Get the background resource ID */
	public int getBackgroundResourceID();

	/** Get the color of the title in the cell */
	public int getTextColor();
}
