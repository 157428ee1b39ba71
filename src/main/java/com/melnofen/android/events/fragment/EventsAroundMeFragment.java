/*
 * Shows a list of events near the device's current position. Once started, it connects a Google
 * Play Services LocationClient. When that connection is up, it records the last known latitude and
 * longitude and enqueues an around-me request. The request is built from the calendar name and
 * category id passed as arguments, plus those coordinates. Responses come back through the Otto
 * @Subscribe handlers, which hand them to doPopulateView; populateView keeps the event list, runs
 * a campus bounds check for campus map responses, and shows either the sorted list or a no-results
 * message. A menu item, visible only while events are held, hands all events to the maps module as
 * parallel lists.
 */
package com.melnofen.android.events.fragment;

import android.location.Location;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.response.EventsMapResponse;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.ListViewUtil;
import com.melnofen.android.mosaic_shared.maps.MapCustomMapResponse;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;
import com.melnofen.android.mosaic_shared.plist.PListParseInterface;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class EventsAroundMeFragment extends EventsBaseListFragment implements PListParseInterface,
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {
    /**
     * Static, so the last parsed campus map response is shared by all instances of this fragment
     * and outlives any one of them.
     */
    private static MapCustomMapResponse _result = null;
    /**
     * Item id of the map menu entry; safeOnOptionsItemSelected matches on it.
     */
    private static final int MENU_MAP = 15;

    /**
     * Created in safeOnActivityCreated, connected in safeOnStart and disconnected in safeOnStop;
     * this fragment receives all of its callbacks.
     */
    private LocationClient _locationClient;

    private String _calendarName;
    private String _mc2CategoryId;
    /**
     * Coordinates used for the request and the campus check; they stay at 0.0 until onConnected
     * sees a last location, and keep older values when a later one is missing.
     */
    private double _latitude;
    private double _longitude;

    /**
     * Set only from an EventsEventResponse in populateView; it drives the map menu item visibility
     * and the map export.
     */
    private List<EventsEventViewObject> _eventsList;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Both keys are optional; when arguments are absent the fields stay null and are passed as
        // such to the request builder.
        Bundle extras = getArguments();
        if (null != extras) {
            _calendarName = extras.getString("calendar_name");
            _mc2CategoryId = extras.getString("mc2_category_id");
        }
    }

    @Override
    public void safeOnActivityCreated(Bundle savedInstanceState) {
        super.safeOnActivityCreated(savedInstanceState);

        // The fragment serves as both connection and failure callback, so onConnected is where the
        // first load starts.
        _locationClient = new LocationClient(getActivity(), this, this);
    }

    @Override
    public void safeOnStart() {
        super.safeOnStart();

        // Connect to location services
        _locationClient.connect();
    }

    @Override
    public void safeOnStop() {
        super.safeOnStop();

        // disconnect is called only on a live connection, for example not when onStop follows a
        // failed connect.
        if (_locationClient.isConnected()) {
            _locationClient.disconnect();
        }
    }

    /**
     * Called from onConnected and again from onPlistParsed when the position lies on a campus; the
     * reply arrives later on the subscribe handlers, not as a return value.
     */
    @Override
    public void startDataLoad() {
        RequestCallSpec request = EventsCallBuilderUtil.getAroundMeEventsCall(getActivity(), _calendarName, _mc2CategoryId, _latitude, _longitude);
        MosaicDataRequestor.getInstance().enqueueRequest(request);
    }

    @Override
    public void onPlistParsed(Object result) {
        // The result is cast without a check; populateView only forwards MapCustomMapResponse
        // instances here.
        _result = (MapCustomMapResponse) result;
        boolean isOnCampus = false;
        List<MapViewObject> allCampuses = _result.getPllistResult();
        // ORs the bounds check over every campus, so one match is enough and an empty campus list
        // leaves isOnCampus false. Example: campuses A and B with the position inside B only gives
        // false | true = true.
        for (MapViewObject campus : allCampuses) {
            isOnCampus |= MapUtil.isInBounds(campus, _latitude, _longitude);
        }

        if (isOnCampus) {
            // Being on campus triggers another around-me request with the same coordinates.
            startDataLoad();
        } else {
            displayText(TCR.getString("you_are_not_on_campus", R.string.you_are_not_on_campus), R.color.black);
        }
    }

    @Override
    public void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.safeOnCreateOptionsMenu(menu, inflater);
        menu.add(0, MENU_MAP, 0, TCR.getString("view_map", R.string.view_map)).setIcon(R.drawable.menu_view_map);
    }

    @Override
    public void safeOnPrepareOptionsMenu(Menu menu) {
        // Shows the item at index 0 only when at least one event is held; before any
        // EventsEventResponse the list is null and the item is hidden.
        menu.getItem(0).setVisible(_eventsList != null && CollectionUtils.isNotEmpty(_eventsList));
    }


    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item) {
        // Any id other than MENU_MAP yields false, leaving the item unhandled here.
        boolean result = false;

        switch (item.getItemId()) {
            case MENU_MAP:
                viewEventsOnMap();
                result = true;
                break;
        }
        return result;
    }

    private void viewEventsOnMap() {
        Bundle bundle = new Bundle();

        // Ten parallel lists: index i in each holds the matching field of the i-th event in
        // _eventsList order, so the maps module can rebuild each event by index.
        List<String> events_ids = CollectionUtils.newList();
        List<String> events_titles = CollectionUtils.newList();
        List<Integer> events_color_codes = CollectionUtils.newList();
        List<String> events_start_dates = CollectionUtils.newList();
        List<String> events_end_dates = CollectionUtils.newList();
        List<String> events_is_all_day_strings = CollectionUtils.newList();
        List<String> events_dates_for_display = CollectionUtils.newList();
        List<String> events_locs = CollectionUtils.newList();
        List<String> events_lats = CollectionUtils.newList();
        List<String> events_longs = CollectionUtils.newList();

        for (EventsEventViewObject event : _eventsList) {
            events_ids.add(event.getId());
            events_titles.add(event.getTitle());
            // The color is resolved by ColorCodeUtil from the fragment's _colorCode and the
            // event's own code, the same rule the day view uses for its boxes.
            events_color_codes.add(ColorCodeUtil.getColorWithFallback(_colorCode, event.getColorCode()));
            events_start_dates.add(event.getStartDate().date);
            events_end_dates.add(event.getEndDate().date);
            events_is_all_day_strings.add(event.getAllDayString());
            events_dates_for_display.add(DateUtil.getDateToDisplayInEventsDetail(getActivity(), event));
            events_locs.add(event.getLocation());
            events_lats.add(event.getLatitude());
            events_longs.add(event.getLongitude());
        }

        // These casts succeed only if CollectionUtils.newList returns ArrayList instances; any
        // other List type throws ClassCastException here.
        bundle.putStringArrayList("event_ids", (ArrayList<String>) events_ids);
        bundle.putStringArrayList("event_titles", (ArrayList<String>) events_titles);
        bundle.putIntegerArrayList("event_color_codes", (ArrayList<Integer>) events_color_codes);
        bundle.putStringArrayList("event_start_dates", (ArrayList<String>) events_start_dates);
        bundle.putStringArrayList("event_end_dates", (ArrayList<String>) events_end_dates);
        bundle.putStringArrayList("event_is_all_day_strings", (ArrayList<String>) events_is_all_day_strings);
        bundle.putStringArrayList("event_dates_for_display", (ArrayList<String>) events_dates_for_display);
        bundle.putStringArrayList("event_locations", (ArrayList<String>) events_locs);
        bundle.putStringArrayList("event_latitudes", (ArrayList<String>) events_lats);
        bundle.putStringArrayList("event_longitudes", (ArrayList<String>) events_longs);

        InterModuleConstants.kickToMapsWithEvents(getActivity(), bundle);
    }

    @Subscribe
    public void onEventsEventResponseError(EventsEventResponse.Error event) {
        final Throwable exception = event.getThrowable();
        // Errors for both response types go through the shared handleTaskException, together with
        // the response class they belong to and the failed request.
        handleTaskException(exception, EventsEventResponse.class, (RequestCallSpec) event.getRequest());
    }

    @Subscribe
    public void onEventsEventResponse(EventsEventResponse event) {
        Logger.info(this.getClass().getSimpleName() + " received response: " + event.getClass().getSimpleName());
        doPopulateView(event);
    }

    @Subscribe
    public void onEventsMapResponseError(EventsMapResponse.Error event) {
        final Throwable exception = event.getThrowable();
        handleTaskException(exception, EventsMapResponse.class, (RequestCallSpec) event.getRequest());
    }

    @Subscribe
    public void onEventsMapResponse(EventsMapResponse event) {
        Logger.info(this.getClass().getSimpleName() + " received response: " + event.getClass().getSimpleName());
        doPopulateView(event);
    }

    @Override
    public void populateView(Object response) {
        // Divider removal runs on every response, before the type checks.
        getListView().setDivider(null);
        if (response instanceof EventsEventResponse) {
            // Only event responses replace _eventsList; any other response leaves the previously
            // held list in place.
            _eventsList = ((EventsEventResponse) response).getEvents();
        }
        // A response that is null or not a MapCustomMapResponse logs this error and skips the
        // campus check; the list handling below still runs.
        if (null == response
                || !(response instanceof MapCustomMapResponse)) {
            Logger.error("Error loading events map data!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        } else {
            onPlistParsed(response);
        }

        // A null or empty list shows the no-results text, for example when a map response arrives
        // before any event response.
        if (CollectionUtils.isEmpty(_eventsList)) {
            displayText(TCR.getString("no_results", R.string.no_results), R.color.black);
        } else {
            // The adapter is built from the sorted events before the superclass populate step
            // runs.
            _listAdapter = ListViewUtil.displaySortedEvents(this, _eventsList, -1);
            super.populateView(response);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.info("Connected to Location Services");

        // Store the current position (no position is known yet when the last location is missing)
        Location location = _locationClient.getLastLocation();
        // The last location can be null, for example when the device has no recent fix; the load
        // still starts with the stored coordinates.
        if (location != null) {
            _latitude = location.getLatitude();
            _longitude = location.getLongitude();
        }
        startDataLoad();
    }

    @Override
    public void onDisconnected() {
        Logger.info("Disconnected from Location Services");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failure is only logged; no request is made from here, so the list stays unpopulated.
        Logger.error("Connection to Location Services failed: " + connectionResult);
    }
}
