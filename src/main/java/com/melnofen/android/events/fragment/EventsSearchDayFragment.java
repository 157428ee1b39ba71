/*
 * Shows one day of search results. loadEvents enqueues a search request built from the query and
 * calendar name in the fragment arguments; the response arrives through the event bus, and
 * populateView picks the events of _currentViewDate from it, narrowed to the category when one is
 * set. No request counter is kept: each response replaces the day's display.
 */
package com.melnofen.android.events.fragment;

import android.os.Bundle;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.squareup.otto.Subscribe;

/**
 * Events Day fragment
 */
public class EventsSearchDayFragment extends EventsBaseDayFragment
{
    private String _calendarName;
    private String _categoryId;
    private String _query;

    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        super.safeOnCreate( savedInstanceState );
        // Ensure search results are displayed in their natural color code
        _colorCode = -1;

        // Get calendar name and query from the bundle
        Bundle bundle = getArguments();

        if( bundle != null )
        {
            _calendarName = bundle.getString( "calendar_name" );
            _categoryId = bundle.getString( "CATEGORY_ID" );
            // Each value is null when the arguments lack it, and loadEvents passes _query and
            // _calendarName to the search request unchanged.
            _query = bundle.getString( "query" );
        }
    }

    @Override
    public void loadEvents()
    {
        // The category id is not sent with the search; category narrowing happens in populateView.
        RequestCallSpec call = EventsCallBuilderUtil.getSearchEventsCall( getActivity(), _query, _calendarName, "" );
        MosaicDataRequestor.getInstance().enqueueRequest(call);
    }

    @Override
    public void startDataLoad()
    {
        loadEvents();
    }

    @Subscribe
    public void onEventsEventResponseError( EventsEventResponse.Error error )
    {
        handleTaskException( error.getThrowable(), EventsEventResponse.class, (RequestCallSpec) error.getRequest() );
    }

    @Subscribe
    public void onEventsEventResponse( EventsEventResponse response )
    {
        Logger.info( this.getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName() );

        doPopulateView(response);
    }

    @Override
    public void populateView(Object data)
    {
        // The displayed day is formatted as year-month-day, the key used to pick that day's events
        // out of the response.
        String key = DateUtils.format(DateUtils.toDate(_currentViewDate), "yyyy-MM-dd");
        EventsEventObject events = StringUtils.isBlank(_categoryId) ?
                ((EventsEventResponse)data).getEventsByDate(key) :
                ((EventsEventResponse)data).getEventsByDate(_categoryId, key);
        // The result goes straight to the base day view, replacing what it showed before.
        super.populateView(events);
    }
}
