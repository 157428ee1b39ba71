/*
 * Base for event and news items, holding a title, date, location and optional TV and radio
 * strings.
 */
package com.melnofen.android.athletics.data;

import com.melnofen.android.core.data.DateObject;

public abstract class AthleticsInfo
{
	public String title;
	public DateObject date;
	public String location;
	
	/**
	 * Both stay null until their setter is called.
	 */
	private String _tv = null;
	private String _radio = null;
	
	public void setTV(String tv)
	{
		_tv = tv;
	}

	public String getTV()
	{
		return _tv;
	}
	
	public void setRadio(String radio)
	{
		_radio = radio;
	}
	
	public String getRadio()
	{
		return _radio;
	}
	
	public String toString()
	{
		return title;
	}
}
