package com.melnofen.android.maps.util;

public class Geocode
{
    public static float getYValue(double latitude, double latRange, double mapHeight, double yOffset)
    { 
        double latMax = deg2rad(mapHeight);
      double latVal = deg2rad(latitude);
      double sLatMax = Math.sin(latMax);
      double sLatVal = Math.sin(latVal);
      double t1 = Math.log((1.0+sLatMax)/(1.0-sLatMax)) * latRange;
      double t2 = Math.log((1.0+sLatVal)/(1.0-sLatVal)) * latRange;
      
      return (float) (yOffset - Math.abs(t2 - t1));
    }

    public static float getXValue(double longitude, double longRange, double scalingFactor, double xOffset)
    {
        float xVal = (float) ((longitude - longRange) * scalingFactor + xOffset);
        return xVal;
    }
    
    public static double deg2rad(double deg){ 
        return (deg / 180.0 * Math.PI);
    }
}
