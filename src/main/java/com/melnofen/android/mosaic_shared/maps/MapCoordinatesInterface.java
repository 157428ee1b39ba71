/*
 * Exposes one geographic point as a latitude and longitude in double precision.
 */
package com.melnofen.android.mosaic_shared.maps;

public abstract interface MapCoordinatesInterface
{
	// Getters
	public abstract double getLatitude();
	public abstract double getLongitude();
}
