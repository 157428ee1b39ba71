package com.melnofen.android.core.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the API sends them (epoch seconds as a string, with a time zone) and as the app stores them.
 */
public class DateUtils
{
  private static final String STORED_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

  public static Date parseDate(String date)
  {
    try
    {
      return new SimpleDateFormat(STORED_FORMAT, Locale.US).parse(date);
    }
    catch(ParseException e)
    {
      return null;
    }
  }

  public static String formatDate(Date date)
  {
    return new SimpleDateFormat(STORED_FORMAT, Locale.US).format(date);
  }

  /**
   * @param epoch epoch time as a string, in seconds when inSeconds, else in milliseconds
   */
  public static long toMillis(String epoch, boolean inSeconds)
  {
    long value = Long.parseLong(epoch.trim());
    return inSeconds ? value * 1000L : value;
  }

  /**
   * The UTC midnight of the local day that the epoch time (in seconds) falls on, as calendars keep all-day events.
   */
  public static long toUtcMillis(String epochSeconds)
  {
    Calendar local = Calendar.getInstance();
    local.setTimeInMillis(toMillis(epochSeconds, true));
    Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    utc.clear();
    utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
    return utc.getTimeInMillis();
  }

  /**
   * @param dayOnly keep only the day: midnight of that day in the zone
   */
  public static Date toDate(String epochSeconds, TimeZone zone, boolean dayOnly)
  {
    Calendar calendar = Calendar.getInstance(zone != null ? zone : TimeZone.getDefault());
    calendar.setTimeInMillis(toMillis(epochSeconds, true));
    if(dayOnly)
    {
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
    }
    return calendar.getTime();
  }

  // athletics: dates shown in the device's own date/time style
  public static String formatDate(Context context, Date date)
  {
    return android.text.format.DateFormat.getMediumDateFormat(context).format(date);
  }

  public static String formatTime(Context context, Date date)
  {
    return android.text.format.DateFormat.getTimeFormat(context).format(date);
  }

  public static String formatDayOfWeek(Context context, Date date)
  {
    return new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
  }
}
