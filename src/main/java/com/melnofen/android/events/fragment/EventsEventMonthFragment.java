/*
 * Month calendar that marks the days having events and lists the events of the selected day. Two
 * response types share populateView: a day-presence request, sent on resume and after each month
 * change, yields an EventsCategoryResponse used to draw day indicators. Events requests yield
 * EventsEventResponse results, which are narrowed to the selected date and merged into _events
 * until _sizeRequestCalls reaches zero, then sorted and shown. loadEvents first asks
 * LoadEventsHelper for the selected day; a result of -1 falls back to startDataLoad, and any other
 * value is taken as the number of responses to wait for.
 */
package com.melnofen.android.events.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.response.EventsCategoryResponse;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.EventsCallDateInfoUtil;
import com.melnofen.android.events.util.LoadEventsHelper;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.HappySet;
import com.squareup.otto.Subscribe;

/**
 * Events Month fragment
 */
public class EventsEventMonthFragment extends EventsBaseMonthFragment
{
    /**
     * Events of the selected day merged across responses; replaced on create, on resume and at
     * each loadEvents so another day's events never mix in.
     */
    private EventsEventObject _events;
    private String _calendarName;
    private String _categoryId;
    private String _mc2CategoryId;

    /**
     * Number of events responses still awaited before the merged day list is shown.
     */
    private int _sizeRequestCalls;

    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        super.safeOnCreate(savedInstanceState);
        _events = new EventsEventObject();

        // Get calendar name from the bundle
        Bundle bundle = getArguments();

        if( bundle != null )
        {
            _calendarName = bundle.getString( "calendar_name" );
            _categoryId = bundle.getString( "CATEGORY_ID" );
            _mc2CategoryId = bundle.getString( "mc2_category_id" );
        }
    }

    @Override
    public void postMonthChange()
    {
        makeDayPresenceCall();
    }

    /**
     * Method that makes the request call to fetch the days with events in the current calendar month
     */
    private void makeDayPresenceCall()
    {
        // Cleared so the coming presence response is rendered.
        _hasBeenPopulated = false;
        RequestCallSpec call = EventsCallBuilderUtil.getDayPresenceCall( getActivity(), _calendarName, _mc2CategoryId, _helper.getYear(), getSafeMonth() );
        MosaicDataRequestor.getInstance().enqueueRequest( call );
    }

    private int getSafeMonth()
    {
        // The helper's month gets one added before it goes into the request, e.g. 2 becomes 3.
        return _helper.getMonth() + 1;
    }

    @Override
    public void loadEvents()
    {
        if( listViewCreated() )
        {
            // Display spinning progress bar
            FrameLayout layout = (FrameLayout) ( getView() ).findViewById( PROGRESS_BAR );

            if( layout != null && listViewCreated() )
            {
                layout.setVisibility( View.VISIBLE );
                getListView().setVisibility( View.GONE );
            }

            // Reset before loading so the previously selected day's events are discarded.
            _events = new EventsEventObject();
            int eventsFromCallMade = LoadEventsHelper.loadEventsForMonth(
                getActivity(),
                _selectedCellDate,
                _calendarName,
                _mc2CategoryId);

            // if we can't pull events out of memory, make backend call
            if(eventsFromCallMade==-1)
            {
                startDataLoad();
            }
            // Default to display events that were pulled from memory
            else
            {
                // Any value other than -1 becomes the count of responses to wait for, e.g. 1 means
                // the next response completes the day.
                _sizeRequestCalls = eventsFromCallMade;
            }
        }

    }

    @Override
    public void safeOnResume()
    {
        // The accumulator is reset before super.safeOnResume runs.
        _events = new EventsEventObject();
        super.safeOnResume();

        // Fetch the days with events for the current month
        makeDayPresenceCall();
    }

    @Override
    public void startDataLoad()
    {
        // The counter matches the number of requests enqueued below, one per call-info entry.
        _sizeRequestCalls = CollectionUtils.sizeOf(EventsCallBuilderUtil._eventsCallInfoSet);

        for( EventsCallDateInfoUtil dateInfo: EventsCallBuilderUtil._eventsCallInfoSet )
        {
            RequestCallSpec call = EventsCallBuilderUtil.getEventsCall( getActivity(), dateInfo.getStartDate(), dateInfo.getEndDate(), _calendarName, _mc2CategoryId );
            MosaicDataRequestor.getInstance().enqueueRequest(call);
        }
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

    @Subscribe
    public void onEventsCategoryResponseError( EventsCategoryResponse.Error error )
    {
        handleTaskException( error.getThrowable(), EventsCategoryResponse.class, (RequestCallSpec) error.getRequest() );
    }

    @Subscribe
    public void onEventsCategoryResponse( EventsCategoryResponse response )
    {
        Logger.info( this.getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName() );

        doPopulateView(response);

    }

    @Override
    public void populateView(Object data)
    {
        // Remove spinning progress bar
        FrameLayout layout = (FrameLayout) ( getView() ).findViewById( PROGRESS_BAR );

        if( layout != null && listViewCreated() )
        {
            layout.setVisibility( View.GONE );
            getListView().setVisibility( View.VISIBLE );
        }

        getListView().setDivider(null);

        if(data instanceof EventsEventResponse)
        {
            // The selected cell date is formatted as year-month-day, the key used to pick that
            // day's events out of the response.
            String key = DateUtils.format(DateUtils.toDate(_selectedCellDate), "yyyy-MM-dd");
            EventsEventObject events = StringUtils.isBlank(_categoryId) ?
                    ((EventsEventResponse)data).getEventsByDate(key) :
                    ((EventsEventResponse)data).getEventsByDate(_categoryId, key);

            // Responses arriving after the counter reaches zero are not merged.
            if( _sizeRequestCalls > 0 )
            {
                _events.addEventsObject(events);

                if( _sizeRequestCalls > 1 )
                {
                    // Set this variable to false so that the new list of events can be loaded
                    _hasBeenPopulated = false;
                }

                _sizeRequestCalls--;

            }

            // Only the last awaited response sorts and shows the merged day list.
            if( _sizeRequestCalls == 0 )
            {
                _events.sort();

                super.populateView(_events);
            }

            // Cleared after every events response so later responses are still rendered.
            _hasBeenPopulated = false;
        }
        else if(data instanceof EventsCategoryResponse)
        {
            HappySet days;
            if(StringUtils.isBlank(_categoryId))
            {
                days = ((EventsCategoryResponse) data).getDays();
            }
            else
            {
                days = ((EventsCategoryResponse)data).getDaysByCategory(_categoryId);
            }


            // Indicators are drawn only for a non-empty set, but the list is still refreshed with
            // the current _events.
            if(HappySet.isNotEmpty(days))
            {
                displayEventIndicators(days);
            }

            super.populateView(_events);
            _hasBeenPopulated = false;
        }
    }
}
