/*
 * Converts Date values and the current time to milliseconds or whole epoch seconds.
 */
package com.melnofen.android.core.util;

import java.util.Date;

public class TimeUtils
{
  public static long toEpochSeconds(Date date)
  {
    // Integer division truncates, so 1999 ms gives 1 second.
    return (date.getTime() / 1000l);
  }

  public static long toMillis(Date date)
  {
    return date.getTime();
  }

  public static long now()
  {
    return System.currentTimeMillis();
  }

  public static long nowEpochSeconds()
  {
    return toEpochSeconds(new Date());
  }
}
