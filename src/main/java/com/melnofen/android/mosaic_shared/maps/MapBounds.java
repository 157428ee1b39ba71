/*
 * Holds a rectangular map extent as four edge coordinates: north and south latitudes, and east and
 * west longitudes. Each is 0 until setAll fills it, and getFactory lets a generic parser create
 * blank instances first.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;

public class MapBounds
{
	// Properties
	private double _latitudeNorth = 0d;
	private double _longitudeEast = 0d;
	private double _latitudeSouth = 0d;
	private double _longitudeWest = 0d;

	// Constructor
	public MapBounds()
	{
	}

	// Bean Factory
	public static BeanFactory getFactory()
	{
		return new BeanFactory()
		{
			public Object newBean()
			{
				return new MapBounds();
			}
		};
	}

	// Bean Setter
	public void setAll(double latitudeNorth,double longitudeEast, double latitudeSouth,double longitudeWest)
	{
		// Arguments come in the order north, east, south, west, and are stored as given without
		// checks.
		_latitudeNorth = latitudeNorth;
		_longitudeEast = longitudeEast;
		_latitudeSouth = latitudeSouth;
		_longitudeWest = longitudeWest;
	}

	// Getters
	public double getLatitudeNorth()
	{
		return _latitudeNorth;
	}
	public double getLongitudeEast()
	{
		return _longitudeEast;
	}
	public double getLatitudeSouth()
	{
		return _latitudeSouth;
	}
	public double getLongitudeWest()
	{
		return _longitudeWest;
	}
}
