/*
 * Wraps an event as a list row and as a sortable value. Its start and end DateObjects become
 * display strings through DateUtils and string resources chosen by key through TCR.getString. The
 * Context given at construction is kept for all formatting, which is why getFactory captures it:
 * response handlers can then create instances that can format themselves. compareTo orders events
 * by start time, with all-day events placed first within a shared day.
 */
package com.melnofen.android.events.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.data.EventsEvent;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Date;

public class EventsEventViewObject extends EventsEvent implements ListItem, Comparable<EventsEventViewObject>
{

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------
	
	public static BeanFactory getFactory(final Context context) 
	{
		return new BeanFactory() 
		{
	        public Object newBean() 
	        {
	            return new EventsEventViewObject(context);
	        }
	    };
	}
	
	/**
	 * The context must not be null before any time or date method runs, because each of them calls
	 * it to format or look up strings.
	 */
	public EventsEventViewObject(Context context)
	{
		_context = context;
	}
	

	// -------------------------------------------------------------------------
	// Public Methods
	// -------------------------------------------------------------------------
	
	@Override
	public String getTitle()
	{
		return super.getTitle();
	}
	
	@Override
	public int getTextColor()
	{
		return R.color.white;
	}
	
	@Override
	public String getBody()
	{
		return super.getLocation();
	}
	
	/**
	 * For all-day events this returns the all_day label and ignores dateObj, so the start and end
	 * strings read the same. Otherwise it converts the date to a zoned Calendar, passing isLocal
	 * through to DateUtils, and then formats only the time of day.
	 */
	private String getTime(DateObject dateObj, boolean isLocal) {
		String startTime;
		if (super.isAllDay())
		{
			startTime = _context.getString(TCR.getString("all_day", R.string.all_day));
		}
		else
		{
			Calendar calendar = DateUtils.toZonedCalendar(dateObj, isLocal);
			Date startDate = DateUtils.toDate(calendar);
			startTime = DateUtils.formatTime(_context, startDate);
		}
		return startTime;
	}
	
	public String getStartTime()
	{
		// The plain variants pass false and the Local variants pass true to
		// DateUtils.toZonedCalendar. Both go through the same all-day check.
		return getTime(super.getStartDate(), false);
	}
	
	public String getLocalStartTime()
	{
		return getTime(super.getStartDate(), true);
	}
	
	public String getEndTime()
	{
		return getTime(super.getEndDate(), false);
		
	}
	
	public String getLocalEndTime()
	{
		return getTime(super.getEndDate(), true);
	}
	
	/**
	 * The date is built with the event's stored zone and fills date_dayofweek_then_date with the
	 * day of week first and the date second. DateUtil.getDateToDisplayInEventsDetail builds its
	 * date part in the same way.
	 */
	public String getFormattedDate()
	{
		DateObject dateObj = super.getStartDate();
		Date date = DateUtils.toDate(dateObj.date, dateObj.zone, false);
		String dayOfWeek = DateUtils.formatDayOfWeek(_context, date);
		String dateStr = DateUtils.formatDate(_context, date);
		return _context.getString(TCR.getString(
				"date_dayofweek_then_date",
				R.string.date_dayofweek_then_date), dayOfWeek, dateStr);
	}
	
	private Calendar getStartDateCalendar()
	{
		// Builds a new Calendar on every call, so getDay and getMonth each convert the start date
		// separately.
		return DateUtils.toCalendar(super.getStartDate());	
	}
	
	public int getDay()
	{
		return getStartDateCalendar().get(Calendar.DAY_OF_MONTH);	
	}
	
	public int getMonth()
	{
		// Calendar.MONTH is zero-based, so a January start returns 0 and a December start returns
		// 11.
		return getStartDateCalendar().get(Calendar.MONTH);	
	}

	@Override
	public DateObject getDate() {
		return null;
	}

	@Override
	public int getBackgroundResourceID() {
		return 0;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public int getImageResourceTwo() {
		return 0;
	}

	@Override
	public int getImageResource() {
		return 0;
	}
	
	public String getWebViewBaseURL() {
		return null;
	}

	public String getWebViewContent() {
		return null;
	}
	
	/**
	 * Start times are compared on Calendars from DateUtils.toCalendar, not on the zoned conversion
	 * used for display. When both events start on the same day and exactly one is all-day, the
	 * all-day one sorts first: an all-day event against a 09:00 event on that day gives -1. In
	 * every other case, including two all-day events, the order falls back to the start instants.
	 */
	public int compareTo(EventsEventViewObject event)
	{
		Calendar myStartCal = DateUtils.toCalendar(getStartDate());
		Calendar otherStartCal = DateUtils.toCalendar(event.getStartDate());

		if (DateUtils.isSameDay(myStartCal, otherStartCal))
		{
			if (isAllDay() && !event.isAllDay())
			{
				return -1;
			}
			
			if ((!isAllDay() && event.isAllDay()))
			{
				return 1;
			}
		}
			
		return myStartCal.compareTo(otherStartCal);
	}
	

	
	
	// -------------------------------------------------------------------------
	// Private Data Members
	// -------------------------------------------------------------------------
	
	private Context _context;

}
