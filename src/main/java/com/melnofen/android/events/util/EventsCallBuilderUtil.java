/*
 * Builds a RequestCallSpec for each events endpoint. Every builder names a response class, a
 * relative URI, ordered key-value query parameters and a handler. Most handlers are given bean
 * factories so that parsed objects come out as the events view-object types. Every builder goes
 * through MosaicCallBuilderUtil.getRequestCallSpec, and only the calendars call sets a retry
 * delay. The static _eventsCallInfoSet is a TreeSet, so EventsCallDateInfoUtil's natural ordering
 * decides both the iteration order and which entries count as duplicates and get dropped.
 */
package com.melnofen.android.events.util;

import android.content.Context;

import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.CollectionUtils.KeyValuePair;
import com.melnofen.android.events.data.EventsEventDetail;
import com.melnofen.android.events.response.EventsCalendarResponse;
import com.melnofen.android.events.response.EventsCalendarResponseHandler;
import com.melnofen.android.events.response.EventsCategoryResponse;
import com.melnofen.android.events.response.EventsCategoryResponseHandler;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.response.EventsEventResponseHandler;
import com.melnofen.android.events.uiwrapper.EventsCalendarViewObject;
import com.melnofen.android.events.uiwrapper.EventsCategoryViewObject;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.mosaic_shared.data.TCAttribute;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponseHandler;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class EventsCallBuilderUtil {
	
	// -------------------------------------------------------------------------
	// Public Methods
	// -------------------------------------------------------------------------
	public static Set<EventsCallDateInfoUtil> _eventsCallInfoSet = new TreeSet<EventsCallDateInfoUtil>();
	
	public static RequestCallSpec getCalendarsCall(Context context)
	{
		Class<EventsCalendarResponse> clazz = EventsCalendarResponse.class;
		String uri = "events/calendars";
		// The handler receives both calendar and category factories, so both kinds of parsed
		// object are built as view objects.
		EventsCalendarResponseHandler handler = new EventsCalendarResponseHandler(EventsCalendarViewObject.getFactory(), EventsCategoryViewObject.getFactory());
		// The parameter list is null because the calendars endpoint is sent without query pairs.
		RequestCallSpec callSpec = MosaicCallBuilderUtil.getRequestCallSpec(clazz, handler, uri, null, context, 1);
		// 24 hours in milliseconds
		callSpec.setRetryDelay(86400000L);
		return callSpec;
	}
	
	public static RequestCallSpec getEventsCall(Context context, String startDate, String endDate, String calendarId, String categoryId)
	{
		Class<EventsEventResponse> clazz = EventsEventResponse.class;
		String uri = "events/events";
		// Start and end go out as the strings the caller passed; no date formatting is applied
		// here. The pairs are kept in the listed order.
		List<KeyValuePair<String, String>> params = CollectionUtils.listOf(
    				CollectionUtils.pair("start", startDate),
    				CollectionUtils.pair("end", endDate),
    				CollectionUtils.pair("calendar", calendarId), 
    				CollectionUtils.pair("category_id", categoryId));
    	// The handler needs the context because the event factory captures it for each new event.
    	// The search and nearme calls build the same handler, so all three endpoints produce the
    	// same object types.
    	EventsEventResponseHandler handler = 
    			new EventsEventResponseHandler(
    					context,
    					EventsEventViewObject.getFactory(context),
    					EventsCategoryViewObject.getFactory(),
    					EventsEventDetail.getFactory(),
    					TCAttribute.getFactory());

    	return MosaicCallBuilderUtil.getRequestCallSpec(clazz, handler, uri, params, context, 1);
	}

	public static RequestCallSpec getEventDetailCall(Context context, String id)
	{
		Class<TCAttributeResponse> clazz = TCAttributeResponse.class;
		String uri = "events/attributedetail";
		// A single id pair selects the event whose attribute details are fetched.
		List<KeyValuePair<String, String>> params = CollectionUtils.listOf(
    			CollectionUtils.pair("id", id));
		// Attributes are built as DetailsTCAttribute and their groups as TCAttributeGroup.
		TCAttributeResponseHandler handler = 
				new TCAttributeResponseHandler( 
						DetailsTCAttribute.getFactory(), 
						TCAttributeGroup.getFactory());
		return MosaicCallBuilderUtil.getRequestCallSpec(clazz, handler, uri, params, context, 1);
	}

	public static RequestCallSpec getSearchEventsCall(Context context, String query, String calendarId, String categoryId)
	{
		Class<EventsEventResponse> clazz = EventsEventResponse.class;
		String uri = "events/search";
		List<KeyValuePair<String, String>> params = CollectionUtils.listOf(
				CollectionUtils.pair("q", query),
				CollectionUtils.pair("calendar", calendarId), 
				CollectionUtils.pair("category_id", categoryId));
		EventsEventResponseHandler handler = new EventsEventResponseHandler(
				context, 
				EventsEventViewObject.getFactory(context),
				EventsCategoryViewObject.getFactory(),
				EventsEventDetail.getFactory(),
				TCAttribute.getFactory());
		return MosaicCallBuilderUtil.getRequestCallSpec(clazz, handler, uri, params, context, 1);
	}

	public static RequestCallSpec getAroundMeEventsCall(Context context, String calendarId, String categoryId, double latitude, double longitude)
	{
		Class<EventsEventResponse> clazz = EventsEventResponse.class;
		String uri = "events/nearme";
		// Coordinates are sent as Double.toString text. 40.5 becomes "40.5", but a small value
		// such as 0.0001 becomes "1.0E-4".
		List<KeyValuePair<String, String>> params = CollectionUtils.listOf(
				CollectionUtils.pair("lat", Double.toString(latitude)),
	    		CollectionUtils.pair("long", Double.toString(longitude)),
	    		CollectionUtils.pair("calendar", calendarId), 
	    		CollectionUtils.pair("category_id", categoryId));
		EventsEventResponseHandler handler = new EventsEventResponseHandler(
				context,
				EventsEventViewObject.getFactory(context),
				EventsCategoryViewObject.getFactory(),
				EventsEventDetail.getFactory(),
				TCAttribute.getFactory());
		return MosaicCallBuilderUtil.getRequestCallSpec(clazz, handler, uri, params, context, 1);
	}
	
	public static RequestCallSpec getDayPresenceCall(Context context, String calendar, String category, int year, int month)
	{
		Class<EventsCategoryResponse> clazz = EventsCategoryResponse.class;
    	String uri = "events/daypresence";
    	// Year and month are sent as decimal strings exactly as given, with no offset applied. A
    	// caller passing Calendar.MONTH therefore sends a zero-based month.
    	List<KeyValuePair<String, String>> params = CollectionUtils.listOf(
    			CollectionUtils.pair("calendar", calendar),
    			CollectionUtils.pair("year", Integer.toString(year)),
    			CollectionUtils.pair("month", Integer.toString(month)),
    			CollectionUtils.pair("category_id", category));
    	// This is the only events handler here created without bean factories.
    	EventsCategoryResponseHandler handler = new EventsCategoryResponseHandler();
    	
    	return MosaicCallBuilderUtil.getRequestCallSpec(clazz, handler, uri, params, context, 1);
	}

}
