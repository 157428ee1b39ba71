package com.melnofen.android.core.util;

import com.melnofen.android.core.log.Logger;

import java.math.BigDecimal;

/**
 * Utility class to handle rounding and parsing numbers
 *
 */
public class NumberUtils {

	/**
	 * valueOf goes through Double.toString, so roundDouble(2.345, 2) is 2.35, not 2.34. Ties round
	 * away from zero, so -2.345 gives -2.35.
	 */
	public static double roundDouble(double value, int decimalPlaces) {
		return BigDecimal.valueOf(value).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Handles any exceptions and returns a 0 value if anything unexpected happens.
	 */
    public static int parseInt(String intValue) {
        int result = 0;
        try {
            // Catching Exception makes null return 0 too, and a failure looks the same as parsing
            // "0".
            result = Integer.parseInt(intValue);
        } catch (Exception e) {
            int defaultReturn = 0;
            result = defaultReturn;
            Logger.warn("Error parsing int, returning " + defaultReturn, e);
        }
        return result;
    }

    /**
     * Handles number format errors and returns a 0 value if the string can't be parsed.
     */
    public static double parseDouble(String doubleValue) {
        double result = 0;
        try {
            // Unlike parseInt, a null argument here and in parseFloat throws NullPointerException
            // instead of returning 0.
            result = Double.parseDouble(doubleValue);
        } catch (NumberFormatException e) {
            double defaultReturn = 0;
            result = defaultReturn;
            Logger.warn("Error parsing double, returning " + defaultReturn, e);
        }
        return result;
    }

    /**
     * Handles number format errors and returns a 0 value if the string can't be parsed.
     */
    public static float parseFloat(String floatValue) {
        float result = 0;
        try {
            result = Float.parseFloat(floatValue);
        } catch (NumberFormatException e) {
            float defaultReturn = 0;
            result = defaultReturn;
            Logger.warn("Error parsing float, returning " + defaultReturn, e);
        }
        return result;
    }
}
