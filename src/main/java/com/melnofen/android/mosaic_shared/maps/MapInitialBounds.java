/*
 * Holds the starting view of a map: a centre latitude and longitude plus a scale. All are 0 until
 * setAll stores the parsed values, and getFactory supplies blank instances for the parser.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;

public class MapInitialBounds
{
	// Properties
	private double _latitude = 0d;
	private double _longitude = 0d;
	private double _scale = 0d;

	// Constructor
	public MapInitialBounds()
	{
	}

	// Bean Factory
	public static BeanFactory getFactory()
	{
		return new BeanFactory()
		{
			public Object newBean()
			{
				return new MapInitialBounds();
			}
		};
	}

	// Bean Setter
	public void setAll(double latitude, double longitude, double scale)
	{
		_latitude = latitude;
		_longitude = longitude;
		_scale = scale;
	}

	// Getters
	public double getLatitude()
	{
		return _latitude;
	}
	public double getLongitude()
	{
		return _longitude;
	}
	public double getScale()
	{
		return _scale;
	}
}
