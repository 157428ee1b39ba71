/*
 * Shows event search results as a month calendar. safeOnCreate sets _colorCode to -1 and reads the
 * query, calendar name and two category ids from the arguments. Both the initial load and each
 * month change go through doLoadEvents, and loadEvents enqueues a search request that includes the
 * mc2 category id. When the response arrives, the selected day's events are passed to the base
 * view. Every day in the displayed month that has an event is then marked.
 */
package com.melnofen.android.events.fragment;

import android.os.Bundle;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.HappySet;
import com.squareup.otto.Subscribe;

/**
 * Displays a month view for events search results
 */
public class EventsSearchMonthFragment extends EventsBaseMonthFragment {

    private String _calendarName;
    private String _categoryId;
    /**
     * This id is sent with the search request, while _categoryId is used only to filter the
     * response locally.
     */
    private String _mc2CategoryId;
    private String _query;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        // _colorCode is set to -1 before the arguments are read, and the -1 is kept as it stands.
        _colorCode = -1;
        Bundle bundle = getArguments();

        if (bundle != null) {
            _calendarName = bundle.getString("calendar_name");
            _categoryId = bundle.getString("CATEGORY_ID");
            _mc2CategoryId = bundle.getString("mc2_category_id");
            _query = bundle.getString("query");
        }
    }

    @Override
    public void loadEvents() {
        // Unlike the list fragment, which sends an empty category, this request carries
        // _mc2CategoryId.
        RequestCallSpec reqCall = EventsCallBuilderUtil.getSearchEventsCall(getActivity(), _query,
                        _calendarName, _mc2CategoryId);
        MosaicDataRequestor.getInstance().enqueueRequest(reqCall);
    }

    /**
     * A month change fetches data again through the same doLoadEvents path used for the first
     * load.
     */
    @Override
    public void postMonthChange() {
        doLoadEvents();
    }

    @Override
    public void startDataLoad() {
        doLoadEvents();
    }

    @Subscribe
    public void onEventsEventResponseError(EventsEventResponse.Error error) {
        handleTaskException(error.getThrowable(), EventsEventResponse.class,
                        (RequestCallSpec)error.getRequest());
    }

    @Subscribe
    public void onEventsEventResponse(EventsEventResponse response) {
        Logger.info(this.getClass().getSimpleName() + " received response: " +
                        response.getClass().getSimpleName());

        doPopulateView(response);
    }

    @Override
    public void populateView(Object result) {
        EventsEventObject events;
        // The selected cell's date is formatted as a four-digit year, two-digit month and
        // two-digit day joined by hyphens, and that string is the key getEventsByDate looks up.
        String dateString = DateUtils.format(DateUtils.toDate(_selectedCellDate),
                        "yyyy-MM-dd");

        // A blank or null category shows every event on the selected date; otherwise only that
        // category's events on that date are shown.
        if (StringUtils.isBlank(_categoryId)) {
            events = ((EventsEventResponse)result).getEventsByDate(dateString);
        }
        else {
            events = ((EventsEventResponse)result).getEventsByDate(_categoryId, dateString);
        }

        super.populateView(events);

        // The indicators come from the full, unfiltered getEvents list, not from the
        // category-filtered day list. Only days whose month equals the helper's current month are
        // kept.
        HappySet daysWithEvents = new HappySet();

        // The cast relies on getEvents returning EventsEventViewObject items.
        for (EventsEventViewObject vo : (Iterable<EventsEventViewObject>)((EventsEventResponse)result).getEvents()) {
            if (_helper.getMonth() == vo.getMonth()) {
                daysWithEvents.add(vo.getDay());
            }
        }

        // displayEventIndicators is called only when at least one day matched. This method clears
        // nothing when none match.
        if (HappySet.isNotEmpty(daysWithEvents)) {
            displayEventIndicators(daysWithEvents);
        }
    }
}
