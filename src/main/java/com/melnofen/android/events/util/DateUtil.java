/*
 * Keeps process-wide static state for the events loading window and the last date the user viewed.
 * It also builds the date line for the event detail screen. initializeDates computes the window
 * only while either bound is null; after that, a new startDate has no effect until a bound is set
 * back to null. Both bounds are public, so other code can read or clear them directly.
 */
package com.melnofen.android.events.util;

import android.content.Context;

import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static Calendar _startDateEarliest;
	public static Calendar _endDateLatest;
	private static Calendar _lastViewedDate;
	/**
	 * Number of days loaded when the events module has no eventDaysLoaded setting.
	 */
	private static final int DEFAULT_DATE_RANGE = 2;
	
	public static void initializeDates(Context context, Calendar startDate){
		
		// Runs only when a bound is missing, so repeated calls keep the first window.
		if(_startDateEarliest == null || _endDateLatest == null){
			AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(context);
			Module eventsModule = appDescriptor.getModuleFromCurrentCampus(InterModuleConstants.EVENTS.getModuleID());
			
			int daysToLoad = DEFAULT_DATE_RANGE;
        	if (eventsModule.containsConfiguration("eventDaysLoaded")) {
        		// The stored configuration value must be an Integer, or this cast throws
        		// ClassCastException.
        		daysToLoad = (Integer) eventsModule.getModuleConfiguration("eventDaysLoaded");
        	}
        	
        	Calendar now = Calendar.getInstance();
        	// The start is the later of now and startDate. A startDate in the past yields now; a
        	// future one is used as given.
        	_startDateEarliest = now.after(startDate) ? now : startDate;
        	Calendar endDate = Calendar.getInstance();
        	// Copying the instant into a separate Calendar keeps the add below from moving
        	// _startDateEarliest. With daysToLoad 2, a start at day 10, 14:00 gives an end at day
        	// 12, 14:00.
        	endDate.setTime(_startDateEarliest.getTime());
        	
        	
        	endDate.add(Calendar.DAY_OF_MONTH, daysToLoad);
        	_endDateLatest = endDate;
		}
	}
	
	
	public static String getDateToDisplayInEventsDetail(Context context, EventsEventViewObject event) {
		Date eventStartDate = DateUtils.toDate(event.getStartDate().date, event.getStartDate().zone, false);
        
		String dayOfWeekStr = DateUtils.formatDayOfWeek(context, eventStartDate);
		String dateStr = DateUtils.formatDate(context, eventStartDate);
        
        String date = context.getString(TCR.getString(
        		"date_dayofweek_then_date",
        		R.string.date_dayofweek_then_date), dayOfWeekStr, dateStr);
        
        // Timed events wrap the date in events_detail_date_w_time_format together with start time,
        // end time and short time zone label. All-day events show the date alone.
        if (!event.isAllDay()) {
        	date = context.getString(TCR.getString(
            		"events_detail_date_w_time_format",
            		R.string.events_detail_date_w_time_format), 
            		date, event.getStartTime(), event.getEndTime(), event.getTimeZoneLblShort());
        }
        
        return date;
	}

	public static Calendar getLastViewedDate() {
		// When nothing has been set, this returns a new current-time Calendar without storing it,
		// so each call gets a different instance.
		return _lastViewedDate != null ? _lastViewedDate : Calendar.getInstance();
	}

	public static void setLastViewedDate(Calendar lastViewedDate) {
		_lastViewedDate = lastViewedDate;
	}
}
