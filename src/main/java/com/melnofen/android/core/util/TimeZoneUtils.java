package com.melnofen.android.core.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Utility class to determine the time zones
 *
 */
public class TimeZoneUtils {

	private static TimeZone defaultTimeZone;

	public static TimeZone getDefaultTimeZone() {
		if(defaultTimeZone == null){
			defaultTimeZone = TimeZone.getTimeZone("America/Los_Angeles");
		}
		return defaultTimeZone;
	}
	
	
	/**
	 * Sets the default timezone from a time zone id.
	 */
	public static void setDefaultTimeZone(String tzId) {
		defaultTimeZone = TimeZone.getTimeZone(tzId);
	}


	public static TimeZone getDeviceTimeZone() {
		return Calendar.getInstance().getTimeZone();
	}


}
