/*
 * Contract for a map configuration that carries geographic edges, an initial centre, zoom levels,
 * plugin names and projection factors, and also exposes one coordinate through
 * MapCoordinatesInterface. Implementations receive every value at once through setAll, so callers
 * must supply all 20 arguments in the listed positional order.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.ObjectVector;

public abstract interface MapConfigInterface extends MapCoordinatesInterface
{
	// Set the object's data
	public abstract void setAll(ObjectVector zoomLevelsVector,ObjectVector pluginsVector,String id,String name,double mapBottomLatitude,double mapInitialLatitude,double mapInitialLongitude,double mapLeftLongitude,double mapRightLongitude,double mapTopLatitude,
			double xFact,double lng1,double x1,double rFact,int mapImageHeight,int mapImageWidth,double mapScale, float minScale, boolean allowSearch, int googleMapZoomLevel);
	
	// Test
	public abstract boolean onMap(MapCoordinatesInterface latLong);
	
	// Getters
	public abstract double getBottomLatitude();
	public abstract double getInitialLatitude();
	public abstract double getInitialLongitude();
	public abstract double getLatitudeHeight();
	public abstract double getLeftLongitude();
	public abstract double getLongitudeWidth();
	public abstract double getRightLongitude();
	public abstract double getTopLatitude();
	public abstract MapZoomLevel[] getZoomLevels();
	/**
	 * These plugin names are what isToursAvailable, isPlacesAvailable and isTransitAvailable
	 * search in MapConfiguration.
	 */
	public abstract String[] getPlugins();
	public abstract int getInitialZoom();
	public abstract int getBGColor();
	public abstract int getGoogle_Map_Zoomlevel();


}
