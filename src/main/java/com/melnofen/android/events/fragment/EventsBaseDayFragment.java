/*
 * Base for a one-day calendar view with four parts: a header showing the date, previous and next
 * buttons, a list of all-day events, and a scrollable hour grid where timed events are drawn as
 * coloured boxes. displayEvents sets the shared static date, updates the header, clears and
 * redraws the 25 hour lines and asks the subclass to loadEvents. The result reaches populateView
 * through doPopulateView, which fills the all-day list and lays out the timed events. Each timed
 * event gets a height from its duration and a top margin from its start time, and runs of
 * overlapping events are grouped into one LinearLayout. The viewed date is saved on pause and
 * restored on resume, and a tap on either kind of event opens the detail activity with that
 * event's fields.
 */
package com.melnofen.android.events.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.core.util.DisplayUtils;
import com.melnofen.android.core.util.TimeZoneUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.ListViewUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public abstract class EventsBaseDayFragment extends MosaicDataListFragment {
    /**
     * Static, so every instance of every subclass shares the viewed day; the next and previous
     * listeners step from it and safeOnPause stores it.
     */
    protected static Calendar _currentViewDate = null;
    /**
     * Fallback color read from the color_code argument; it stays 0 when no argument bundle is
     * given.
     */
    protected int _colorCode;

    private final static int CONTENT_VIEW_LAYOUT = R.layout.events_day_view;

    protected LayoutInflater _inflater;

    protected ListView _listView;

    private FrameLayout _eventsLayout;

    private TextView _currentDateView;

    /**
     * Grid geometry in dp: 50 dp per hour and 5 dp extra on each event box, converted to pixels in
     * safeOnActivityCreated.
     */
    private static final int HOUR_HEIGHT = 50;
    private static final int HOUR_HEIGHT_OFFSET = 5;
    /**
     * Hours used for events whose duration is zero or negative, so they still get a visible box.
     */
    private static final double MIN_TIME_DURATION = 0.5;
    private static final int HOURS_IN_A_DAY = 24;

    private int _OffsetPixels;
    /**
     * The height of an hour in pixels.
     */
    private int _hourHeightPixels;
    ScrollView _scrollView;
    /**
     * Scroll target in pixels for the earliest event of the current addEvents pass; 0 doubles as
     * "not set yet" and is reset after each scroll.
     */
    int _distanceEarliestEventTime = 0;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        Bundle extras = getArguments();
        if (null != extras) {
            _colorCode = extras.getInt("color_code");
        }
    }

    @Override
    public View safeOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _inflater = inflater;

        View rootView = _inflater.inflate(CONTENT_VIEW_LAYOUT, container, false);

        ImageButton previousDate = (ImageButton) rootView.findViewById(R.id.day_view_previous_day);
        previousDate.setOnClickListener(new GetPreviousDayListener());

        ImageButton nextDate = (ImageButton) rootView.findViewById(R.id.day_view_next_day);
        nextDate.setOnClickListener(new GetNextDayListener());

        _currentDateView = (TextView) rootView.findViewById(R.id.events_search_view_sub_header);
        _eventsLayout = (FrameLayout) rootView.findViewById(R.id.events_layout);
        _listView = (ListView) rootView.findViewById(android.R.id.list);
        _scrollView = (ScrollView) rootView.findViewById(R.id.events_layout_scroll_view);

        addHorizontalLines();

        return rootView;
    }

    @Override
    public void safeOnActivityCreated(Bundle savedInstanceState) {
        super.safeOnActivityCreated(savedInstanceState);

        // If dipToPixels scales by a density of 2, _hourHeightPixels becomes 100 and _OffsetPixels
        // 10.
        _hourHeightPixels = (int) DisplayUtils.dipToPixels(getActivity(), HOUR_HEIGHT);
        _OffsetPixels = (int) DisplayUtils.dipToPixels(getActivity(), HOUR_HEIGHT_OFFSET);
    }

    /**
     * Show events in given day
     */
    public void displayEvents(Calendar date) {
        // A null date keeps the previously shown day and header text, but the grid is still
        // cleared and reloaded.
        if (null != date) {
            _currentViewDate = date;
            Date currentDate = DateUtils.toDate(_currentViewDate);
            // Show the day of week followed by the date
            String dayOfWeek = DateUtils.formatDayOfWeek(getActivity(), currentDate);
            String useDate = DateUtils.formatShortDate(getActivity(), currentDate);
            String displayInForamtString = getString(TCR.getString("date_dayofweek_then_date", R.string.date_dayofweek_then_date), dayOfWeek, useDate);
            _currentDateView.setText(displayInForamtString);
        }

        // Clearing removes the old event groups together with the hour lines, so the lines must be
        // added again before new events are laid out.
        _eventsLayout.removeAllViews();
        addHorizontalLines();

        // Resetting the flag before loadEvents marks the view as stale until doPopulateView sets
        // it again.
        _hasBeenPopulated = false;
        loadEvents();
    }

    private void addHorizontalLines() {
        // Add horizontal lines to separate the events.
        for (int i = 0; i <= HOURS_IN_A_DAY; i++) {
            FrameLayout.LayoutParams rowLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
            rowLayoutParams.setMargins(0, i * _hourHeightPixels, 0, 0);
            ImageView line = (ImageView) _inflater.inflate(R.layout.horizontal_line_view, null);
            _eventsLayout.addView(line, rowLayoutParams);
        }
    }

    /**
     * Subclasses fetch the events for _currentViewDate; the result must reach doPopulateView as an
     * EventsEventObject.
     */
    protected abstract void loadEvents();

    @Override
    public void safeOnPause() {
        super.safeOnPause();
        // Stores the shared date so safeOnResume can bring this or another day view back to the
        // same day.
        DateUtil.setLastViewedDate(_currentViewDate);
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        // displayEvents accepts null here and then keeps whatever _currentViewDate already holds.
        Calendar currentDate = DateUtil.getLastViewedDate();
        displayEvents(currentDate);
    }

    @Override
    public void safeOnListItemClick(ListView list, View v, int position, long id) {
        // Handles taps on the all-day list; timed event boxes use EventOnTouchListener instead.
        EventsEventViewObject currentEvent = (EventsEventViewObject) list.getItemAtPosition(position);
        Intent intent = getActivity().getIntent();
        // PARENT_CLASS is written into the hosting activity's own intent, and then all of that
        // intent's extras are passed on to the detail activity.
        intent.putExtra("PARENT_CLASS", getActivity().getClass().getName());
        Bundle extras = intent.getExtras();
        InterModuleConstants.kickToEventsDetailActivity(getActivity(), ColorCodeUtil
                        .getColorWithFallback(_colorCode, currentEvent.getColorCode()), currentEvent.getId(),
                currentEvent.getTitle(), currentEvent.getLocation(), currentEvent.getStartDate().date,
                currentEvent.getEndDate().date, currentEvent.getAllDayString(),
                DateUtil.getDateToDisplayInEventsDetail(getActivity(), currentEvent), extras);

        EventsAnalytics.detailFromDayView(MosaicAnalyticsUtil.get(getActivity()), currentEvent.getTitle());
    }

    @Override
    public void doPopulateView(Object response) {
        // Rebinds the all-day list with no divider, enabled, and using the click listener of the
        // fragment's list view; the populated flag is then set before populateView.
        _listView.setDivider(null);
        _listView.setEnabled(true);
        _listView.setOnItemClickListener(getListView().getOnItemClickListener());
        _hasBeenPopulated = true;
        populateView(response);
    }

    @Override
    public void populateView(Object response) {
        List<EventsEventViewObject> allDayEvents = null;
        List<EventsEventViewObject> nonAllDayEvents = null;

        // A response of another type throws ClassCastException; null leaves both lists null,
        // hiding the all-day list and adding no boxes.
        EventsEventObject data = (EventsEventObject) response;
        if (null != data) {
            allDayEvents = data.getAllDayEvents();
            nonAllDayEvents = data.getLimitedDayEvents();
        }

        // GONE removes the list from layout when there are no all-day events.
        if (CollectionUtils.isEmpty(allDayEvents)) {
            _listView.setVisibility(View.GONE);
        } else {
            _listView.setVisibility(View.VISIBLE);
            ListViewUtil.displayEvents(this, _listView, allDayEvents, _colorCode);
        }
        // addEvents is skipped on an empty list, so no empty group is added and no scroll is
        // posted.
        if (CollectionUtils.isNotEmpty(nonAllDayEvents)) {
            addEvents(nonAllDayEvents);
        }
    }

    /**
     * Event View OnTouchListner class
     */
    private class EventOnTouchListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reads back the tags set in getEventView; keys and value types must match those, or
            // the casts fail.
            String eventId = (String) view.getTag(R.id.event_id);
            Integer colorCode = (Integer) view.getTag(R.id.event_color_code);
            String title = (String) view.getTag(R.id.event_title);
            String location = (String) view.getTag(R.id.event_location);
            String startDate = (String) view.getTag(R.id.event_start_date);
            String endDate = (String) view.getTag(R.id.event_end_date);
            String allDay = (String) view.getTag(R.id.event_all_day_string);
            String dateToDisplay = (String) view.getTag(R.id.event_date_to_display_in_events_details);

            Intent intent = getActivity().getIntent();
            intent.putExtra("PARENT_CLASS", getActivity().getClass().getName());
            Bundle extras = intent.getExtras();
            InterModuleConstants.kickToEventsDetailActivity(getActivity(), colorCode, eventId, title, location, startDate, endDate, allDay, dateToDisplay, extras);
            EventsAnalytics.detailFromDayView(MosaicAnalyticsUtil.get(getActivity()), title);
            // Unlike the all-day list click, this path also tags a Localytics event with the
            // title.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("EventTitle", title);
            MosaicLocalyticsUtil.tagEvent(getActivity(), "Events Detail From DayView", params);
        }
    }

    /**
     * Get next day listener class
     */
    private class GetNextDayListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Steps the shared date forward by one day; the previous-day listener does the same
            // with -1.
            Calendar nextDate = DateUtils.addDays(_currentViewDate, 1);
            displayEvents(nextDate);
        }
    }

    /**
     * Get previous button click listener class
     */
    private class GetPreviousDayListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Calendar nextDate = DateUtils.addDays(_currentViewDate, -1);
            displayEvents(nextDate);
        }
    }

    /**
     * Create a child LinearLayout to contain all the events in the same time period.
     */
    private LinearLayout getEventLayout(List<TextView> events) {
        // Each group spans the full width of the FrameLayout at its top; the boxes inside are
        // positioned by their own top margins.
        LinearLayout eventChild = (LinearLayout) _inflater.inflate(R.layout.events_day_view_linear_layout, null);
        eventChild.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        for (TextView event : events) {
            eventChild.addView(event);
        }
        return eventChild;
    }

    /**
     * Get the calendar object from the tag of given type.
     */
    private Calendar getDate(TextView event, int key) {
        String dateTag = (String) event.getTag(key);
        // All events will be displayed by using phone local time.
        TimeZone localTimeZone = TimeZoneUtils.getDefaultTimeZone();
        return DateUtils.toCalendar(new DateObject(dateTag, localTimeZone));
    }

    /**
     * Check if the two events are over lapping in time.
     */
    private boolean isTimeOverlap(TextView existingEvent, TextView newEvent) {
        Calendar existingStart = getDate(existingEvent, R.id.event_start_date);
        Calendar existingEnd = getDate(existingEvent, R.id.event_end_date);
        Calendar newStart = getDate(newEvent, R.id.event_start_date);
        Calendar newEnd = getDate(newEvent, R.id.event_end_date);
        // Decides whether a new box joins the current group in addEvents.
        return DateUtils.isOverlapping(existingStart, existingEnd, newStart, newEnd);
    }

    /**
     * Add list of events to the top events layout.
     */
    private void addEvents(List<EventsEventViewObject> nonAllDayEvents) {
        // Sorted list of the overlap event view
        List<TextView> eventsInChild = CollectionUtils.newList();

        // Takes the offset of the first event whose start is not at midnight, since an offset of 0
        // counts as unset. Example: starts at 08:30 and 10:00 with 100-pixel hours give 850.
        for (EventsEventViewObject event : nonAllDayEvents) {
            // get event y position and fetch the distance from earliest event
            if (_distanceEarliestEventTime == 0)
                _distanceEarliestEventTime = getDistanceFromStartOfDay(event.getStartDate());

            TextView view = getEventView(event);
            // close the current group when this event does not overlap the last event in it
            if (CollectionUtils.isNotEmpty(eventsInChild) && !isTimeOverlap(eventsInChild.get(CollectionUtils.sizeOf(eventsInChild) - 1), view)) {
                LinearLayout eventLayout = getEventLayout(eventsInChild);
                _eventsLayout.addView(eventLayout);
                eventsInChild.clear();
            }

            // add this event to the appropriate child layout
            eventsInChild.add(view);
        }

        // add remaining children
        LinearLayout eventLayout = getEventLayout(eventsInChild);
        // The final group is never empty here, because populateView calls addEvents only with a
        // non-empty list.
        _eventsLayout.addView(eventLayout);

        // scroll to the top event
        _scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Running in a posted Runnable delays the scroll until the message queue reaches
                // it, after the views added above.
                _scrollView.smoothScrollTo(0, _distanceEarliestEventTime);
                // reset flag
                _distanceEarliestEventTime = 0;
            }
        });
    }

    /**
     * Get TextView of the event.
     */
    private TextView getEventView(EventsEventViewObject event) {
        TextView eventView = (TextView) _inflater.inflate(R.layout.event_view, null);
        eventView.setText(event.getTitle());
        // The tags below carry every field the detail activity needs, so the click listener works
        // from the view alone.
        eventView.setOnClickListener(new EventOnTouchListener());

        ColorCodeUtil.setBackgroundResource(eventView, _colorCode, event.getColorCode());

        eventView.setTag(R.id.event_id, event.getId());
        eventView.setTag(R.id.event_color_code, ColorCodeUtil.getColorWithFallback(_colorCode, event.getColorCode()));
        eventView.setTag(R.id.event_title, event.getTitle());
        eventView.setTag(R.id.event_location, event.getLocation());
        eventView.setTag(R.id.event_start_date, event.getStartDate().date);
        eventView.setTag(R.id.event_end_date, event.getEndDate().date);
        eventView.setTag(R.id.event_all_day_string, event.getAllDayString());
        eventView.setTag(R.id.event_date_to_display_in_events_details, DateUtil.getDateToDisplayInEventsDetail(getActivity(), event));

        double duration = DateUtils.getDurationInHours(event.getStartDate(), event.getEndDate());

        // Size is the correspond duration * the height of hour row, plus an offset.
        double startHours = DateUtils.getHoursFromStartOfDay(event.getStartDate());
        // Example: an event from 22:00 to 02:00 the next day lasts 4 hours and is clipped to 24 −
        // 22 = 2, so the box stops at the grid's bottom line; zero or negative durations become
        // 0.5 hours.
        if (duration <= 0) {
            duration = MIN_TIME_DURATION;
        } else if ((duration + startHours) > HOURS_IN_A_DAY) {
            duration = HOURS_IN_A_DAY - startHours;
        }
        // Example with 100-pixel hours and a 10-pixel offset: an event from 9:00 to 10:30 is 1.5 ×
        // 100 + 10 = 160 px tall, with a top margin of 900 px.
        int height = (int) (duration * _hourHeightPixels) + _OffsetPixels;
        final int marginTopInPixels = getDistanceFromStartOfDay(event.getStartDate());

        // Weight 1.0 on every box gives the boxes of a group equal shares of spare space along the
        // layout's orientation.
        LinearLayout.LayoutParams eventLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height, 1.0f);
        eventLayoutParams.setMargins(0, marginTopInPixels, 0, 0);
        eventView.setLayoutParams(eventLayoutParams);

        return eventView;
    }

    /*
     * @parameter dateObject The Date object needs to be set in local time-zone
     */
    private int getDistanceFromStartOfDay(DateObject dateObject) {
        // Fractional hours scale directly and the pixel result is truncated, e.g. 9.75 hours × 100
        // = 975.
        return (int) (DateUtils.getHoursFromStartOfDay(dateObject) * _hourHeightPixels);
    }
}
