/*
 * Describes one parsed map: its identity, initial view, edge bounds, minimum scale, custom map
 * parameters and a Google map zoom level, all filled by one setAll call after getFactory creates a
 * blank instance. The feature flags do not depend on stored data: places, tours and transit always
 * report unavailable, and search always reports allowed.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;

public class MapConfig
{
	private String _id;
	private String _name;
	private String _type;
	private MapInitialBounds _initialBounds;
	private MapBounds _bounds;
	private float _minScale;
	private int _google_map_zoomlevel;
	private MapCustomMapParameters _customMapParameters;

	public MapConfig()
	{
	}

	public static BeanFactory getFactory()
	{
		return new BeanFactory()
		{
			public Object newBean()
			{
				return new MapConfig();
			}
		};
	}

	/**
	 * Parameter order differs from field order, with the zoom level last after the custom
	 * parameters. Every field stays null or 0 until this runs.
	 */
	public void setAll(String id, String name, String type,MapInitialBounds initialBounds, MapBounds bounds,float minScale, MapCustomMapParameters customMapParams, int googleMapZoomLevel)
	{
		_id = id;
		_name = name;
		_type = type;
		_initialBounds = initialBounds;
		_bounds = bounds;
		_minScale = minScale;
		_customMapParameters = customMapParams;
		_google_map_zoomlevel = googleMapZoomLevel;
	}

	public boolean isPlacesAvailable()
	{
		return false;
	}

	public boolean isToursAvailable()
	{
		return false;
	}

	public boolean isTransitAvailable()
	{
		return false;
	}

	public boolean isAllowSearch()
	{
		return true;
	}

	public String getId()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}

	public String getType()
	{
		return _type;
	}

	public MapInitialBounds getInitialBounds()
	{
		return _initialBounds;
	}

	public MapBounds getBounds()
	{
		return _bounds;
	}

	public int getGoogle_Map_Zoomlevel() { return _google_map_zoomlevel;}

	public float getMinScale()
	{
		return _minScale;
	}

	public MapCustomMapParameters getCustomMapParameters()
	{
		return _customMapParameters;
	}

}
