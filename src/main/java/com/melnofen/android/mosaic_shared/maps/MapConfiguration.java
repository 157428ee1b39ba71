/*
 * Implements the map configuration contract as a plain holder: setAll copies the zoom level and
 * plugin vectors into arrays and stores the other scalars, and the getters hand them back. The
 * feature checks search the plugin names for tours, places and transit. Several interface methods
 * return a fixed false or 0 instead of stored data: onMap, the coordinate getters, the initial
 * zoom, the background colour and the latitude and longitude spans. toString builds a readable
 * dump and renders the zoom levels through asList.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.util.CollectionUtils;

public class MapConfiguration implements MapConfigInterface
{
	/**
	 * Both arrays stay null until setAll runs, and _plugins stays null if no plugin vector is
	 * given.
	 */
	private MapZoomLevel[] _zoomLevels = null;
	private String[] _plugins = null;
	private String _id;
	private boolean _allowSearch;

	private double
			_bottomLatitude = 0d,
			_initialLatitude = 0d,
			_initialLongitude = 0d,
			_initialScale = 1d;

	private int
			_mapHeight = 0;
	private double
			_leftLongitude = 0d;
	private int
			_mapWidth = 0;
	private int
			_goog_map_zoomlevel = 0;
	private double
			_rightLongitude = 0d,
			_topLatitude = 0d;
	private String
			_name = "";
	/**
	 * Projection factors are only stored and handed back through their getters; nothing in this
	 * class computes with them.
	 */
	private double
			_xFactor = 0d,
			_long1   = 0d,
			_x1      = 0d,
			_rFactor = 0d;

	// Constructor
	public MapConfiguration()
	{}

	// Bean Factory
	public static BeanFactory getFactory()
	{
		return new BeanFactory()
		{
			public Object newBean()
			{
				return new MapConfiguration();
			}
		};
	}

	public boolean isToursAvailable()
	{
		// A null plugin array means no plugins, so the check yields false without searching;
		// places and transit follow the same pattern.
		return (_plugins != null) ? CollectionUtils.containsString(_plugins,"tours"):false;
	}

	public boolean isPlacesAvailable()
	{
		return (_plugins != null) ? CollectionUtils.containsString(_plugins,"places"):false;
	}
	public boolean isTransitAvailable()
	{
		return (_plugins != null) ? CollectionUtils.containsString(_plugins,"transit"):false;
	}

	public boolean onMap(MapCoordinatesInterface latLong)
	{
		return false;
	}

	public void setAll(ObjectVector zoomLevelsVector, ObjectVector pluginsVector, String id, String name, double mapBottomLatitude, double mapInitialLatitude, double mapInitialLongitude, double mapLeftLongitude, double mapRightLongitude, double mapTopLatitude,
	                   double xFact, double lng1, double x1, double rFact, int mapImageHeight, int mapImageWidth, double mapScale, float minScale, boolean allowSearch, int googleMapZoomLevel)
	{
		_id = id;
		_allowSearch = allowSearch;

		// zoomLevelsVector is required because its size is read unconditionally. The array is
		// sized exactly, so copyInto fills it with no gaps.
		_zoomLevels = new MapZoomLevel[zoomLevelsVector.size()];
		zoomLevelsVector.copyInto(_zoomLevels);

		// Plugins are optional, and a null vector leaves any array from an earlier setAll call in
		// place.
		if (pluginsVector != null)
		{
			_plugins = new String[pluginsVector.size()];
			pluginsVector.copyInto(_plugins);
		}


		_goog_map_zoomlevel = googleMapZoomLevel;
		_bottomLatitude = mapBottomLatitude;
		_initialLatitude = mapInitialLatitude;
		_initialLongitude = mapInitialLongitude;
		_initialScale = mapScale;
		_mapHeight = mapImageHeight;
		_leftLongitude = mapLeftLongitude;
		_mapWidth = mapImageWidth;
		_rightLongitude = mapRightLongitude;
		_topLatitude = mapTopLatitude;
		_name = name;
		_xFactor      = xFact;
		_long1        = lng1;
		_x1           = x1;
		_rFactor      = rFact;
	}

	public double getLatitude()
	{
		return 0;
	}

	public double getLongitude()
	{
		return 0;
	}

	public int getInitialZoom()
	{
		return 0;
	}

	public int getBGColor()
	{
		return 0;
	}

	public String getId()
	{
		return _id;
	}

	// Getters
	public String getName() {
		return _name;
	}

	public double getInitialScale()
	{
		return _initialScale;
	}

	public double getLong1()
	{
		return _long1;
	}

	public double getXFactor()
	{
		return _xFactor;
	}

	public double getX1()
	{
		return _x1;
	}

	public double getRFactor()
	{
		return _rFactor;
	}

	public int getGoogle_Map_Zoomlevel() {return _goog_map_zoomlevel;}

	public int getMapHeight() {
		return _mapHeight;
	}

	public int getMapWidth() {
		return _mapWidth;
	}

	public double getBottomLatitude() {
		return _bottomLatitude;
	}

	public double getInitialLatitude() {
		return _initialLatitude;
	}

	public double getInitialLongitude() {
		return _initialLongitude;
	}

	public double getLeftLongitude() {
		return _leftLongitude;
	}

	public double getRightLongitude() {
		return _rightLongitude;
	}

	public double getTopLatitude() {
		return _topLatitude;
	}

	/**
	 * Returns the internal array itself, so a caller's changes to it are seen by isToursAvailable
	 * and the other checks.
	 */
	public String[] getPlugins() {
		return _plugins;
	}

	public double getLatitudeHeight() {
		return 0;
	}

	public double getLongitudeWidth() 	{
		return 0;
	}

	public MapZoomLevel[] getZoomLevels() {
		return _zoomLevels;
	}

	public boolean isAllowSearch() {
		return _allowSearch;
	}

	public String toString()
	{
		// Zoom levels print as a bracketed list, or as null before setAll; the id, plugins and
		// Google zoom level are left out.
		return "MapConfiguration{" +
				"_zoomLevels=" + ( _zoomLevels == null ? null : asList(_zoomLevels) ) +
				", _bottomLatitude=" + _bottomLatitude +
				", _initialLatitude=" + _initialLatitude +
				", _initialLongitude=" + _initialLongitude +
				", _initialScale=" + _initialScale +
				", _mapHeight=" + _mapHeight +
				", _leftLongitude=" + _leftLongitude +
				", _mapWidth=" + _mapWidth +
				", _rightLongitude=" + _rightLongitude +
				", _topLatitude=" + _topLatitude +
				", _name='" + _name + '\'' +
				", _xFactor=" + _xFactor +
				", _long1=" + _long1 +
				", _x1=" + _x1 +
				", _rFactor=" + _rFactor +
				", _allowSearch=" + _allowSearch +
				'}';
	}


	/**
	 * Joins the string form of each level with commas and no spaces: levels A and B give [A,B],
	 * and an empty array gives [].
	 */
	private String asList(MapZoomLevel[] levels)
	{
		String s = "[";

		for ( int i = 0; i < levels.length; i++ )
		{
			// Skipping the separator at index 0 keeps a leading comma out of the result.
			if ( i != 0 )
				s += ",";

			s += levels[i];
		}

		return s + "]";
	}

}
