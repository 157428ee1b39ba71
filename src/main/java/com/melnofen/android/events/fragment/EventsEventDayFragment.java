/*
 * Day view that loads one day's events for a calendar and an optional category, possibly through
 * several date-range requests whose responses are merged before display. loadEvents asks
 * LoadEventsHelper to start the calls and gets back their count; -1 makes startDataLoad enqueue
 * one request for each entry of EventsCallBuilderUtil._eventsCallInfoSet. Each response, arriving
 * through Otto and doPopulateView, is filtered to the current date, added to _events, and lowers
 * _sizeRequestCalls by one; at zero the merged events are sorted and passed to the base
 * populateView.
 */
package com.melnofen.android.events.fragment;

import android.os.Bundle;
import android.view.View;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.EventsCallDateInfoUtil;
import com.melnofen.android.events.util.LoadEventsHelper;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.squareup.otto.Subscribe;

import java.util.Iterator;

public class EventsEventDayFragment extends EventsBaseDayFragment {

	private String _calendarName;
	private String _categoryId;
	private String _mc2CategoryId;
	private EventsEventObject _events;
	/**
	 * Number of responses still expected for the current load.
	 */
	private int _sizeRequestCalls;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);

		Bundle args = getArguments();
		if(args != null)
		{
			_calendarName = args.getString("calendar_name");
			_categoryId = args.getString("CATEGORY_ID");
			_mc2CategoryId = args.getString("mc2_category_id");
		}
	}

	@Override
	public void safeOnResume()
	{
		// Cleared before the base resume so that events from an earlier load are not merged into
		// the new one.
		_events = new EventsEventObject();
		super.safeOnResume();
	}

	@Override
	public void loadEvents()
	{
		_events = new EventsEventObject();
		_listView.setVisibility(View.VISIBLE);

		int mSizeLoadCall = LoadEventsHelper.loadEventsForDay(getActivity(),
			_currentViewDate, _calendarName, _mc2CategoryId);
		// -1 means the helper started no calls; any other value is the number of calls it started.
		if(mSizeLoadCall == -1) {
			startDataLoad();
		}
		else {
			_sizeRequestCalls = mSizeLoadCall;
		}
	}

	@Override
	public void startDataLoad() {

		// The count is set before any request is queued, so every response is counted against the
		// full number.
		_sizeRequestCalls = CollectionUtils.sizeOf(EventsCallBuilderUtil.
			_eventsCallInfoSet);

		Iterator<EventsCallDateInfoUtil> iterator = EventsCallBuilderUtil.
			_eventsCallInfoSet.iterator();

			while(iterator.hasNext())
			{
				EventsCallDateInfoUtil EventsCallDateInfo = iterator.next();
				RequestCallSpec eventRequest = EventsCallBuilderUtil.
					getEventsCall(getActivity(),
					EventsCallDateInfo.getStartDate(),
					EventsCallDateInfo.getEndDate(), _calendarName,
					_mc2CategoryId);

				MosaicDataRequestor.getInstance().enqueueRequest(
					eventRequest);
			}
	}

	@Subscribe
	public void onEventsEventResponseError(EventsEventResponse.Error error)
	{
		handleTaskException(error.getThrowable(), EventsEventResponse.class, (RequestCallSpec)error.getRequest());
	}

	@Subscribe
	public void onEventsEventResponse(EventsEventResponse response)
	{
		Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		doPopulateView(response);
	}

	@Override
	public void populateView(Object data)
	{
		// Responses are keyed by day as yyyy-MM-dd, so only the events of _currentViewDate are
		// kept.
		String response = DateUtils.format(
			DateUtils.toDate(_currentViewDate),
			"yyyy-MM-dd");

		EventsEventObject resultsList;

		if (StringUtils.isBlank(_categoryId))
		{
			resultsList = ((EventsEventResponse) data).
				getEventsByDate(response);
		}
		else
		{
			resultsList = ((EventsEventResponse) data).
				getEventsByDate(_categoryId, response);
		}
		// Example with three calls: the first two responses are merged and clear _hasBeenPopulated
		// so that later responses are processed too; the third brings the count to 0 and shows the
		// list.
		if(_sizeRequestCalls > 0)
		{
			_events.addEventsObject(resultsList);

			if(_sizeRequestCalls > 1)
			{
				_hasBeenPopulated = false;
			}

			_sizeRequestCalls--;
		}

		// A response that comes after the count has reached 0 is not merged, but the list is
		// sorted and shown again.
		if(_sizeRequestCalls == 0)
		{
			_events.sort();
			super.populateView(_events);
		}
	}
}
