/*
 * Reports user actions as named custom analytics events through the inherited doCustom. Methods
 * that take an argument put it into a one-entry OrderedMap of extras; the others send only the
 * event name.
 */
package com.melnofen.android.events.util;

import com.melnofen.android.core.data.OrderedMap;
import com.melnofen.android.mosaic_shared.analytics.AbstractAnalyticsManager;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;

public class EventsAnalytics extends AbstractAnalyticsManager
{
	// -------------------------------------------------------------------------
	// Public Methods
	// -------------------------------------------------------------------------
	
	public static void coreDidSearch(AnalyticsEventHandler aeh, String searchQuery)
	{
		// The extras keys differ between methods ("query", "Event", "Category", "EventTitle").
		// Both the keys and the event names are sent as literal strings, so changing either
		// changes what is reported.
		OrderedMap extras = new OrderedMap();
		extras.put("query", searchQuery);
		// This event name starts with "CoreEvents" rather than "Events" like the rest.
		doCustom(aeh, "CoreEvents Did Search", extras);
	}
	
	public static void allSelected(AnalyticsEventHandler aeh)
	{
		// Uses the doCustom overload without extras.
		doCustom(aeh, "Events All Selected");
	}
	
	public static void bookmarkAdded(AnalyticsEventHandler aeh, String eventTitle)
	{
		OrderedMap extras = new OrderedMap();
		extras.put("Event", eventTitle);
		doCustom(aeh, "Events Bookmark Added", extras);
	}
	
	public static void bookmarkRemoved(AnalyticsEventHandler aeh, String eventTitle)
	{
		OrderedMap extras = new OrderedMap();
		extras.put("Event", eventTitle);
		doCustom(aeh, "Events Bookmark Removed", extras);
	}
	
	public static void categorySelected(AnalyticsEventHandler aeh, String category)
	{
		OrderedMap extras = new OrderedMap();
		extras.put("Category", category);
		doCustom(aeh, "Events Category Selected", extras);
	}
	
	public static void detailFromDayView(AnalyticsEventHandler aeh, String eventTitle)
	{
		OrderedMap extras = new OrderedMap();
		extras.put("EventTitle", eventTitle);
		// The three detail methods differ only in the event name, which records the view the
		// detail was opened from.
		doCustom(aeh, "Events Detail From DayView", extras);
	}
	
	public static void detailFromListView(AnalyticsEventHandler aeh, String eventTitle)
	{
		OrderedMap extras = new OrderedMap();
		extras.put("EventTitle", eventTitle);
		doCustom(aeh, "Events Detail From ListView", extras);
	}
	
	public static void detailFromMonthView(AnalyticsEventHandler aeh, String eventTitle)
	{
		OrderedMap extras = new OrderedMap();
		extras.put("EventTitle", eventTitle);
		doCustom(aeh, "Events Detail From MonthView", extras);
	}
	
	public static void todayPressed(AnalyticsEventHandler aeh)
	{
		doCustom(aeh, "Events Today Pressed");
	}
}
