/*
 * Converts latitude and longitude into float screen coordinates for a map image: x is linear in
 * longitude, and y uses the Mercator-style term ln((1+sin φ)/(1−sin φ)) measured from latSouth.
 */
package com.melnofen.android.maps.util;

public class Geocode
{
    public static float getYValue(double latitude, double rFactor, double latSouth, double mapHeight)
    { 
        double latSouthRad = deg2rad(latSouth);
      double latVal = deg2rad(latitude);
      double sLatSouth = Math.sin(latSouthRad);
      double sLatVal = Math.sin(latVal);
      double t1 = Math.log((1.0+sLatSouth)/(1.0-sLatSouth)) * rFactor;
      double t2 = Math.log((1.0+sLatVal)/(1.0-sLatVal)) * rFactor;
      
      // Example: latSouth 0 gives t1 = 0; latitude 30 gives ln 3 ≈ 1.0986; with rFactor 100 and
      // mapHeight 500, y ≈ 390.1.
      return (float) (mapHeight - Math.abs(t2 - t1));
    }

    public static float getXValue(double longitude, double longRange, double scalingFactor, double xOffset)
    {
        return (float) ((longitude - longRange) * scalingFactor + xOffset);
    }
    
    public static double deg2rad(double deg){ 
        return (deg / 180.0 * Math.PI);
    }
}
