package com.melnofen.android.core.util;

import android.content.Context;

import com.melnofen.android.core.data.DateObject;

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
  /**
   * Z writes the offset as digits, e.g. -0500; Locale.US keeps the text the same whatever the
   * device's language.
   */
  private static final String STORED_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

  public static Date parseDate(String date)
  {
    try
    {
      // A new formatter is made for each call because SimpleDateFormat keeps state and must not be
      // shared across threads.
      return new SimpleDateFormat(STORED_FORMAT, Locale.US).parse(date);
    }
    catch(ParseException e)
    {
      // Text not in STORED_FORMAT gives null, so callers must check for it.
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
    // Spaces around the number are allowed; any other text throws NumberFormatException.
    long value = Long.parseLong(epoch.trim());
    // E.g. "1733659200" in seconds gives 1733659200000.
    return inSeconds ? value * 1000L : value;
  }

  /**
   * The UTC midnight of the local day that the epoch time (in seconds) falls on, as calendars keep all-day events.
   */
  public static long toUtcMillis(String epochSeconds)
  {
    // The device's zone decides which day it is.
    Calendar local = Calendar.getInstance();
    local.setTimeInMillis(toMillis(epochSeconds, true));
    Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    // clear() zeroes the time fields, so only the date set next counts.
    utc.clear();
    // E.g. 1733659200 (12:00 UTC, Dec 8, 2024) on a device at UTC-5 is 07:00 on the 8th there,
    // giving 1733616000000, midnight UTC of Dec 8.
    utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
    return utc.getTimeInMillis();
  }

  /**
   * @param dayOnly keep only the day: midnight of that day in the zone
   */
  public static Date toDate(String epochSeconds, TimeZone zone, boolean dayOnly)
  {
    // A null zone means the device's zone.
    Calendar calendar = Calendar.getInstance(zone != null ? zone : TimeZone.getDefault());
    calendar.setTimeInMillis(toMillis(epochSeconds, true));
    if(dayOnly)
    {
      // The time is cleared in that zone, not in UTC.
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
    }
    return calendar.getTime();
  }

  // ---------------------------------------------------------------------------------------------
  // Days, times and their display, as the events module uses them

  /** A new calendar the given number of days after (or, negative, before) the date. */
  public static Calendar addDays(Calendar date, int days)
  {
    // Works on a copy, so the argument is not changed; month and year ends roll over.
    Calendar result = (Calendar)date.clone();
    result.add(Calendar.DAY_OF_MONTH, days);
    return result;
  }

  public static boolean isBefore(Calendar date, Calendar other)
  {
    return date.before(other);
  }

  public static boolean isAfter(Calendar date, Calendar other)
  {
    return date.after(other);
  }

  public static boolean isSameDay(Calendar date, Calendar other)
  {
    // Each calendar's fields are read in its own zone.
    return date.get(Calendar.YEAR) == other.get(Calendar.YEAR)
        && date.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
  }

  /** Whether the epoch date falls on the day, as the day's own zone counts days. */
  public static boolean isSameDay(DateObject date, Calendar day)
  {
    // The date is read in the day's zone, so the same moment can fall on different days for
    // different zones.
    Calendar calendar = Calendar.getInstance(day.getTimeZone());
    calendar.setTimeInMillis(toMillis(date.date, true));
    return isSameDay(calendar, day);
  }

  public static boolean isOverlapping(Calendar start, Calendar end, Calendar otherStart, Calendar otherEnd)
  {
    // The check is strict: ranges that only touch, one ending as the other starts, do not overlap.
    return start.before(otherEnd) && otherStart.before(end);
  }

  public static Date toDate(Calendar calendar)
  {
    return calendar.getTime();
  }

  /** The epoch date as a calendar in its own zone (the device's when it has none). */
  public static Calendar toCalendar(DateObject date)
  {
    Calendar calendar = Calendar.getInstance(date.zone != null ? date.zone : TimeZone.getDefault());
    calendar.setTimeInMillis(toMillis(date.date, true));
    return calendar;
  }

  /**
   * The epoch date as a device calendar: when isLocal, the device's time of that moment; otherwise the
   * time of day the date's own zone shows, so that it displays as that zone's time.
   */
  public static Calendar toZonedCalendar(DateObject date, boolean isLocal)
  {
    Calendar calendar = Calendar.getInstance();
    long millis = toMillis(date.date, true);
    if(!isLocal && date.zone != null)
    {
      // E.g. zone UTC-5 on a device at UTC+1 shifts by -6 h, so 17:00 UTC, noon in that zone,
      // reads 12:00 on the device.
      millis += date.zone.getOffset(millis) - calendar.getTimeZone().getOffset(millis);
    }
    calendar.setTimeInMillis(millis);
    return calendar;
  }

  public static String format(Date date, String pattern)
  {
    // Uses the device locale, so names such as the weekday come in the device's language.
    return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
  }

  /** The date in the device's medium date format, e.g. "Jan 5, 2015". */
  public static String formatDate(Context context, Date date)
  {
    return android.text.format.DateFormat.getMediumDateFormat(context).format(date);
  }

  /** The date in the device's short date format, e.g. "1/5/2015". */
  public static String formatShortDate(Context context, Date date)
  {
    return android.text.format.DateFormat.getDateFormat(context).format(date);
  }

  /** The date in the device's long date format, e.g. "January 5, 2015". */
  public static String formatLongDate(Context context, Date date)
  {
    return android.text.format.DateFormat.getLongDateFormat(context).format(date);
  }

  /** The day of the week, e.g. "Monday". */
  public static String formatDayOfWeek(Context context, Date date)
  {
    return format(date, "EEEE");
  }

  /** The time of day in the device's 12/24 hour format. */
  public static String formatTime(Context context, Date date)
  {
    return android.text.format.DateFormat.getTimeFormat(context).format(date);
  }

  public static double getDurationInHours(DateObject start, DateObject end)
  {
    // E.g. 90 minutes apart gives 1.5; an end before the start gives a negative value.
    return (toMillis(end.date, true) - toMillis(start.date, true)) / 3600000.0;
  }

  /** The hours from midnight to the date, in the date's own zone. */
  public static double getHoursFromStartOfDay(DateObject date)
  {
    Calendar calendar = toCalendar(date);
    // E.g. 13:30:45 gives 13.5125; milliseconds are dropped.
    return calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60.0
        + calendar.get(Calendar.SECOND) / 3600.0;
  }
}
