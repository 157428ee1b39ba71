/*
 * Turns a past moment into a localized relative phrase such as a count of minutes or weeks ago.
 * The DateObject and epoch-string overloads both lead into the Date overload. That overload
 * measures the gap to the current clock and picks the first unit bucket the gap falls below, then
 * floors the count and picks singular or plural wording through pluralize.
 */
package com.melnofen.android.mosaic_shared.util;

import android.content.Context;

import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.mosaic_shared.R;

import java.util.Date;
import java.util.TimeZone;

/**
 * Formats Dates using the following rules:
 * <ul>
 * 	<li> Try to give a fuzzy representation of the time elapsed, as ideally a
 * sane person wouldn't be interested in the exact timestamp from many, many
 * months ago. </li>
 * 	<li> Displays the most easily understood time span. </li>
 * 	<li> Examples: 13 weeks ago, 52 minutes ago, 2 hours ago. </li>
 * </ul>
 */
public class FuzzyDateUtil {

	/**
	 * Thresholds in seconds, tested in ascending order so each bucket ends where the next unit
	 * begins.
	 */
	private static final double MINUTE_IN_SECONDS = 60d;
	private static final double HOUR_IN_SECONDS = MINUTE_IN_SECONDS * 60d;
	private static final double DAY_IN_SECONDS = HOUR_IN_SECONDS * 24d;
	private static final double WEEK_IN_SECONDS = DAY_IN_SECONDS * 7d;
	private static final double MONTH_IN_SECONDS = 2.62974383E06;
	private static final double YEAR_IN_SECONDS = 3.1556926E07;

	public static String format(DateObject date, Context context) {
		// A null DateObject yields null, not an empty string.
		if (date == null) return null;
		return format(date.date, date.zone, context);
	}

	public static String format(String epochInSeconds, TimeZone timeZone, Context context) {
		String ret = "";

		// Any exception thrown while converting or formatting leaves the result as the empty
		// string.
		try {
			ret = format(DateUtils.toDate(epochInSeconds, timeZone, false), context);
		} catch (Exception e) {
			// swallow the date format exception
		}

		return ret;
	}

	public static String format(Date date, Context context) {
		if (date == null) return null;
		
		Date now = new Date();
		// The millisecond gap is divided as a long before widening, so it is whole seconds
		// truncated toward zero; a date 500 ms ahead gives 0 and reads as moments ago rather than
		// the future.
		double diffInSeconds = (now.getTime() - date.getTime()) / 1000;
		String fuzzyDate;

		if (diffInSeconds < 0) {
			fuzzyDate = context.getString(R.string.in_the_future);
		} else if (diffInSeconds <= 1) {
			fuzzyDate = context.getString(R.string.moments_ago);
		} else if(diffInSeconds < MINUTE_IN_SECONDS) {
			int n = (int) Math.floor(diffInSeconds);
			
			fuzzyDate = context.getString(R.string.blank_ago, n, pluralize(
					context, R.string.second, R.string.seconds, n));
		} else if(diffInSeconds < HOUR_IN_SECONDS) {
			// Flooring keeps the count at the unit just passed, e.g. 119 seconds gives 1 and the
			// singular minute wording.
			int n = (int) Math.floor(diffInSeconds / MINUTE_IN_SECONDS);

			fuzzyDate = context.getString(R.string.blank_ago, n, pluralize(
					context, R.string.minute, R.string.minutes, n));
		} else if(diffInSeconds < DAY_IN_SECONDS) {
			int n = (int) Math.floor(diffInSeconds / HOUR_IN_SECONDS);

			fuzzyDate = context.getString(R.string.blank_ago, n, pluralize(
					context, R.string.hour, R.string.hours, n));
		} else if (diffInSeconds < WEEK_IN_SECONDS) {
			int n = (int) Math.floor(diffInSeconds / DAY_IN_SECONDS);

			// Gaps from 24 up to 48 hours floor to 1 day and read as yesterday instead of a count.
			if (n == 1) {
				fuzzyDate = context.getString(R.string.yesterday);
			} else {
				fuzzyDate = context.getString(R.string.blank_ago, n, pluralize(
						context, R.string.day, R.string.day, n));
			}
		} else if(diffInSeconds < MONTH_IN_SECONDS) {
			// E.g. 20 days is 1728000 seconds, which floors to 2 weeks.
			int n = (int) Math.floor(diffInSeconds / WEEK_IN_SECONDS);

			fuzzyDate = context.getString(R.string.blank_ago, n, pluralize(
					context, R.string.week, R.string.weeks, n));
		} else if(diffInSeconds < YEAR_IN_SECONDS) {
			int n = (int) Math.floor(diffInSeconds / MONTH_IN_SECONDS);

			fuzzyDate = context.getString(R.string.blank_ago, n, pluralize(
					context, R.string.month, R.string.months, n));
		} else {
			int n = (int) Math.floor(diffInSeconds/ YEAR_IN_SECONDS);

			fuzzyDate = context.getString(R.string.blank_ago, n, pluralize(
					context, R.string.year, R.string.years, n));
		}

		return fuzzyDate;
	}

	private static String pluralize(Context context, int singular, int plural, int n) {
		// Only exactly 1 takes the singular resource; 0 and larger counts use the plural.
		if (n == 1) {
			return context.getString(singular);
		} else {
			return context.getString(plural);
		}
	}

}
