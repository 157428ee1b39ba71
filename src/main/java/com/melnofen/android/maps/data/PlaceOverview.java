/*
 * Holds one place's id, name, coordinates as text and an optional open flag; id and name default
 * to empty strings, while the coordinates stay null until set.
 */
package com.melnofen.android.maps.data;

public class PlaceOverview
{
	private String _id = "";
	private String _name = "";

	private String _latitude;
	private String _longitude;

	private boolean _open;
	/**
	 * Stays false until setOpen is called, which lets callers tell closed from no open data.
	 */
	private boolean _hasOpenClose = false;
	
	public void setId(String id)
	{
		_id = id;
	}

	public String getId()
	{
		return _id;
	}
	
	public void setName(String name)
	{
		_name = name;
	}
	
	public String getName()
	{
		return _name;
	}

	public void setLatitude(String latitude)
	{
		_latitude = latitude;
	}
	
	public String getLatitude()
	{
		return _latitude;
	}
	
	public void setLongitude(String longitude)
	{
		_longitude = longitude;
	}
	
	public String getLongitude()
	{
		return _longitude;
	}
	
	public void setOpen(boolean open)
	{
		_open = open;
		// Records that an open value was supplied, whether true or false.
		_hasOpenClose = true;
	}
	
	public boolean hasOpenClose()
	{
		return _hasOpenClose;
	}
	
	public boolean getOpen()
	{
		return _open;
	}
}
