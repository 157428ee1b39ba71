/*
 * Converts distances between miles (code 1) and kilometres (code 2). The same unit returns the
 * input as is; any other pair of distinct codes logs an error and returns the input unchanged.
 */
package com.melnofen.android.core.util;

import com.melnofen.android.core.log.Logger;

public class UnitConverter
{
  public static final int MILE = 1;
  public static final int KM   = 2;

  public static double convert(double distanceInM, int targetUnit)
  {
    final int defaultUnit = MILE; // 1 == defaultUnit
    // The two-argument form treats its input as miles: convert(10, KM) gives 16.09344.
    return convert(distanceInM, defaultUnit/* from */, targetUnit);
  }

  public static double convert(double input, int fromUnit_, int toUnit_)
  {
    if(fromUnit_ == toUnit_) return input;

    switch(fromUnit_)
    {
    case MILE:
      switch(toUnit_)
      {
      case KM:
        return (input * 1.609344);
      default:
        break;
      }
      break;
    case KM:
      switch(toUnit_)
      {
      case MILE:
        return (input * 0.621371);
      default:
        break;
      }
      break;
    default:
      break;
    }

    Logger.error("Undefined unit conversion!");

    return input;
  }
}
