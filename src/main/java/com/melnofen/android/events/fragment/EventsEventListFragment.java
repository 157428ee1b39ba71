/*
 * Shows events as a sorted, sectioned list built from several requests. startDataLoad enqueues one
 * events request per entry in EventsCallBuilderUtil._eventsCallInfoSet, and the responses arrive
 * through the event bus into populateView. _sizeRequestCalls counts the responses still expected:
 * each response is merged into _eventsList and decrements it, and when it reaches zero the list is
 * sorted and handed to displayEvents. The two menu items load the day before or after the loaded
 * range through doGetEventsCall, which raises the counter by one and flags the load so an empty
 * result raises a dialog. _numOfEvents, _formattedDateForNewData and _loadNewEvents are kept
 * across recreation through the saved-state bundle.
 */
package com.melnofen.android.events.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.core.util.DialogHelper;
import com.melnofen.android.core.util.MessageHelper;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.EventsCallDateInfoUtil;
import com.melnofen.android.events.util.ListViewUtil;
import com.melnofen.android.events.util.LoadEventsHelper;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EventsEventListFragment extends EventsBaseListFragment
{
    /**
     * Header key of the day just loaded from the menu, as returned by LoadEventsHelper;
     * displayEvents scrolls to that header once and then clears it.
     */
    private String _formattedDateForNewData;
    /**
     * Day named in the no-results dialog: one day before the earliest loaded start for "previous",
     * or the latest loaded end for "next".
     */
    private Calendar _dialogMessageDate;
    public static final int MENU_LOAD_PREVIOUS_DAY = 11;
    public static final int MENU_LOAD_NEXT_DAY = 12;
    /**
     * Events merged from every response of the current load cycle; emptied on each resume.
     */
    private List<EventsEventViewObject> _eventsList;
    /**
     * Number of responses still awaited; populateView renders the list only when this reaches
     * zero.
     */
    private int _sizeRequestCalls;
    private String _calendarName;
    private String _categoryId;
    private String _mc2CategoryId;
    /**
     * Event count at the end of the last display; if a menu load ends with the same count, the new
     * day added nothing.
     */
    private int _numOfEvents = 0;
    public static String NUM_OF_EVENTS = "NUM_OF_EVENTS";
    public static String FORMATTED_DATE_FOR_NEW_DATA = "FORMATTED_DATE_FOR_NEW_DATA";
    public static String LOAD_NEW_EVENTS = "LOAD_NEW_EVENTS";
    /**
     * True from a menu-driven load until the display that follows it; only then can the no-results
     * dialog appear.
     */
    private boolean _loadNewEvents = false;

    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        super.safeOnCreate(savedInstanceState);
        setHasOptionsMenu(true);
        _sizeRequestCalls = CollectionUtils.sizeOf(EventsCallBuilderUtil._eventsCallInfoSet);

        Bundle bundle = getArguments();

        if( bundle != null )
        {
            _calendarName = bundle.getString( "calendar_name" );
            _categoryId = bundle.getString( "CATEGORY_ID" );
            _mc2CategoryId = bundle.getString( "mc2_category_id" );
        }

        // Restore the UI state saved in safeOnSaveInstanceState
        if ( savedInstanceState != null )
        {
            _numOfEvents = savedInstanceState.getInt( NUM_OF_EVENTS );
            _formattedDateForNewData = savedInstanceState.getString( FORMATTED_DATE_FOR_NEW_DATA );
            _loadNewEvents = savedInstanceState.getBoolean( LOAD_NEW_EVENTS );
        }
    }

    @Override
    public void safeOnSaveInstanceState( Bundle outState )
    {
        super.safeOnSaveInstanceState( outState );
        outState.putInt( NUM_OF_EVENTS , _numOfEvents );
        outState.putString( FORMATTED_DATE_FOR_NEW_DATA , _formattedDateForNewData );
        outState.putBoolean( LOAD_NEW_EVENTS, _loadNewEvents );
    }

    @Override
    public void safeOnResume()
    {
        // Starting from an empty list with _loadNewEvents cleared means the display after a resume
        // never shows the no-results dialog.
        _eventsList = CollectionUtils.newList();
        _loadNewEvents = false;
        // Set this variable to false so that the new list of events can be loaded
        _hasBeenPopulated = false;
        super.safeOnResume();
    }

    @Override
    public void startDataLoad()
    {
        // Recounted at each load so the counter equals exactly the number of requests enqueued
        // below; a larger count would leave the progress bar up forever, a smaller one would
        // render before all ranges arrive.
        _sizeRequestCalls = CollectionUtils.sizeOf(EventsCallBuilderUtil._eventsCallInfoSet);
        Logger.info( "Making " + _sizeRequestCalls + " calls from " + this.getClass().getSimpleName() );

        for( EventsCallDateInfoUtil dateInfo: EventsCallBuilderUtil._eventsCallInfoSet )
        {
            RequestCallSpec call = EventsCallBuilderUtil.getEventsCall( getActivity(), dateInfo.getStartDate(), dateInfo.getEndDate(), _calendarName, _mc2CategoryId );

            MosaicDataRequestor.getInstance().enqueueRequest(call);
        }
    }

    @Override
    public void safeOnListItemClick( ListView l, View v, int position, long id )
    {
        EventsEventViewObject event = (EventsEventViewObject) l.getItemAtPosition( position );

        // Get intent and it's extras.
        Intent i = getActivity().getIntent();
        i.putExtra( "PARENT_CLASS", getActivity().getClass().getName() );
        Bundle bundle = i.getExtras();

        // Bundle event name with Localytics
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put( "EventTitle", event.getTitle() );
        MosaicLocalyticsUtil.tagEvent( getActivity(), "Events Detail From ListView", attributes );

        // The fragment-wide _colorCode is passed with the event's own color code as the fallback
        // for ColorCodeUtil to choose between.
        InterModuleConstants.kickToEventsDetailActivity(
            getActivity(),
            ColorCodeUtil.getColorWithFallback( _colorCode, event.getColorCode() ),
            event.getId(),
            event.getTitle(),
            event.getLocation(),
            event.getStartDate().date,
            event.getEndDate().date,
            event.getAllDayString(),
            DateUtil.getDateToDisplayInEventsDetail( getActivity(), event ),
            5,
            bundle );

        // Records that a detail screen was opened from this list.
        _isFromEventDetail = true;

        MosaicAnalyticsUtil mosaicUtil = MosaicAnalyticsUtil.get(getActivity());
        EventsAnalytics.detailFromListView( mosaicUtil, event.getTitle() );
    }

    @Override
    public void safeOnCreateOptionsMenu( Menu menu, MenuInflater inflater )
    {
        // Menu option to jump to previous range of events.
        menu.add( 0, MENU_LOAD_PREVIOUS_DAY, 0, TCR.getString("load_previous_day", R.string.load_previous_day) )
            .setIcon( R.drawable.menu_load_previous_day )
            .setShowAsAction(0);

        // Menu option to jump to the next range of events.
        menu.add( 0, MENU_LOAD_NEXT_DAY, 0, TCR.getString( "load_next_day", R.string.load_next_day) )
            .setIcon( R.drawable.menu_load_next_day )
            .setShowAsAction(0);
    }

    @Override
    public boolean safeOnOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case MENU_LOAD_PREVIOUS_DAY:
                // For example, if the earliest loaded start is the 10th, the dialog would name the
                // 9th.
                _dialogMessageDate = DateUtils.addDays(DateUtil._startDateEarliest, -1);
                doGetEventsCall( MENU_LOAD_PREVIOUS_DAY );
                return true;

            case MENU_LOAD_NEXT_DAY:
                // The latest loaded end date itself names the next day; no day is added.
                _dialogMessageDate = DateUtil._endDateLatest;
                doGetEventsCall( MENU_LOAD_NEXT_DAY );
                return true;
        }

        // Unhandled items return false so other handlers can still process them.
        return false;
    }

    /**
     * Reload a list of events
     * @param callcode type of the call
     */
    private void doGetEventsCall( int callcode )
    {
        // The adapter is dropped and the counter raised by one, so populateView waits for the one
        // extra response of this load before sorting and rebuilding the list.
        _hasBeenPopulated = false;
        _loadNewEvents = true;
        _listAdapter = null;
        _sizeRequestCalls++;
        showProgressBar();
        _formattedDateForNewData = LoadEventsHelper.loadEventsForList( getActivity(), _calendarName, callcode, _mc2CategoryId );
    }

    /**
     * Display sorted list of events or a message if none exist
     */
    private void displayEvents()
    {
        // If new data was loaded, but no results,
        // show a message informing user
        if ( _loadNewEvents && _numOfEvents == CollectionUtils.sizeOf( _eventsList ) )
        {
            Date date = DateUtils.toDate( _dialogMessageDate );
            String day = DateUtils.formatDayOfWeek( getActivity(), date );
            String dayOfMonth = DateUtils.formatLongDate( getActivity(), date );
            // Inject the day of week and the day of month
            // to the proper location in the UI text to display to the user.
            String str = getString( TCR.getString("date_dayofweek_then_date", R.string.date_dayofweek_then_date ), day, dayOfMonth );
            String dialogMessage;
            // With no category the "all events" wording is used; otherwise the message also names
            // _calendarName.
            if( StringUtils.isBlank( _categoryId ) )
            {
                dialogMessage = getString( TCR.getString( "no_events_message_all_dialog", R.string.no_events_message_all_dialog ), str );
            }
            else
            {
                dialogMessage = getString( TCR.getString( "no_events_message_category_dialog", R.string.no_events_message_category_dialog ), _calendarName, str );
            }
            DialogHelper.showMessage( getActivity(), dialogMessage );
            // Cleared so the dialog appears only once per menu load.
            _loadNewEvents = false;
        }

        // Display sorted events
        if( CollectionUtils.isNotEmpty( _eventsList ) )
        {
            // The adapter built here supplies the header positions used for scrolling below.
            _listAdapter = ListViewUtil.displaySortedEvents( this, _eventsList, _colorCode );

            // Scroll to selected date
            if( StringUtils.isNotBlank( _formattedDateForNewData ) )
            {
                int indexOfHeader = _listAdapter.getPositionOfHeader( _formattedDateForNewData );
                if( indexOfHeader > -1 )
                {
                    getListView().setSelection( indexOfHeader );
                }
                // Cleared after one use so later redisplays do not jump back to that day.
                _formattedDateForNewData = null;
            }
        }

        // Display message if no events exist
        else
        {
            // The empty-list message shows the earliest start and one day before the latest end,
            // e.g. a range from the 1st to the 8th is shown as the 1st to the 7th.
            Date date = DateUtils.toDate( DateUtil._startDateEarliest );
            String startDate = DateUtils.formatShortDate( getActivity(), date );
            Date newDate = DateUtils.toDate( DateUtils.addDays( DateUtil._endDateLatest, -1 ) );
            String endDate = DateUtils.formatShortDate( getActivity(), newDate );

            String message = getString( TCR.getString( "no_events_message", R.string.no_events_message ), startDate, endDate );

            displayText( message, R.color.black );
        }

        // Stored after display so the next menu load compares against this count.
        _numOfEvents = CollectionUtils.sizeOf( _eventsList );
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
        getListView().setDivider(null);

        // The check, merge and decrement run under the fragment's lock so concurrent responses
        // each take exactly one slot of the counter.
        synchronized(this)
        {
            // If size == 0 then listview has already been populated
            if ( _sizeRequestCalls > 0 )
            {
                List<EventsEventViewObject> arrEvents;

                // A blank category takes every event in the response; otherwise only those of
                // _categoryId.
                if ( StringUtils.isBlank( _categoryId ) )
                {
                    arrEvents = ((EventsEventResponse) data).getEvents();
                }
                else
                {
                    arrEvents = ((EventsEventResponse) data).getEvents( _categoryId );
                }

                if( CollectionUtils.isNotEmpty( arrEvents ) )
                {
                    for( EventsEventViewObject event: arrEvents )
                    {
                        // contains depends on the view object's equals, so an event returned by
                        // overlapping ranges is listed once; the check is a linear scan per event.
                        if( !_eventsList.contains( event ) )
                        {
                            _eventsList.add( event );
                        }
                    }
                }

                // The progress bar stays visible while responses are outstanding.
                showProgressBar();

                _sizeRequestCalls--;

                // Set this variable to false so that the new list of events can be loaded
                _hasBeenPopulated = false;
            }
        }

        // If all events have been loaded into the list view
        if ( _sizeRequestCalls == 0 )
        {
            _hasBeenPopulated = true;

            hideProgressBar();

            // Sorting by the view objects' natural order must happen before displayEvents, which
            // builds the sections and header positions from this order.
            Collections.sort(_eventsList);

            displayEvents();

            super.populateView(data);

            // A toast-style message follows each complete display.
            MessageHelper.showMessage(getActivity(), TCR.getString( "events_list_view_message", R.string.events_list_view_message ));
        }
    }
}
