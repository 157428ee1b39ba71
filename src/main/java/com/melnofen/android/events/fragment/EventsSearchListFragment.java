/*
 * Shows event search results as a list. safeOnCreate reads the query, calendar name and category
 * id from the fragment arguments, and every resume enqueues a search request through the shared
 * MosaicDataRequestor. The two Otto-subscribed methods take the response or its error; a response
 * goes to the base class's doPopulateView and an error to handleTaskException. populateView picks
 * either all events or one category's events and shows a sorted list or a "no events" message.
 * Tapping a row opens the event detail screen with that event's fields.
 */
package com.melnofen.android.events.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.ListViewUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

/**
 * Displays events in search results
 */
public class EventsSearchListFragment extends EventsBaseListFragment {

    /**
     * These fields are copied from the fragment arguments in safeOnCreate and stay null when no
     * arguments were supplied.
     */
    private String _calendarName;
    private String _categoryId;
    private String _query;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // Without arguments the fields stay null, and the search call is then built with a null
        // query and calendar name.
        if (bundle != null) {
            _calendarName = bundle.getString("calendar_name");
            _categoryId = bundle.getString("CATEGORY_ID");
            _query = bundle.getString("query");
        }
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        // The search is queued on every resume, not only on first creation, so the list is fetched
        // again each time the fragment returns to the foreground.
        startDataLoad();
    }

    @Override
    public void startDataLoad() {
        // The category argument is sent as an empty string here; filtering by _categoryId happens
        // only after the response arrives, in populateView.
        RequestCallSpec event = EventsCallBuilderUtil.getSearchEventsCall(getActivity(), _query, _calendarName, "");
        MosaicDataRequestor.getInstance().enqueueRequest(event);
    }

    @Subscribe
    public void onEventsEventResponseError(EventsEventResponse.Error error) {
        // The cast relies on the failed request being a RequestCallSpec, which is the type
        // startDataLoad enqueues.
        handleTaskException(error.getThrowable(), EventsEventResponse.class, (RequestCallSpec)error.getRequest());
    }

    @Subscribe
    public void onEventsEventResponse(EventsEventResponse response) {
        Logger.info(this.getClass().getSimpleName() + " received response: " +
                        response.getClass().getSimpleName());

        doPopulateView(response);
    }

    @Override
    public void populateView(Object result) {
        ObjectVector events = null;
        getListView().setDivider(null);

        // A non-blank category id narrows the result to that category's events; a null or blank id
        // uses every event in the response.
        if (StringUtils.isNotBlank(_categoryId)) {
            events = ((EventsEventResponse)result).getEvents(_categoryId);
        }
        else {
            events = ((EventsEventResponse)result).getEvents();
        }

        // When no events match, a text message is shown in place of the list and the base
        // populateView is not called.
        if (CollectionUtils.isEmpty(events)) {
            int text = TCR.getString("no_events_found",
                            R.string.no_events_found);

            displayText(text, R.color.black);
        }
        else {
            // _listAdapter is assigned before the base populateView runs, and the -1 is passed
            // through as it stands.
            _listAdapter = ListViewUtil.displaySortedEvents(this, events, -1);
            super.populateView(result);
        }
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
        // The cast relies on the adapter's rows being EventsEventViewObject instances, as built by
        // ListViewUtil.displaySortedEvents.
        EventsEventViewObject eventOb = (EventsEventViewObject)l.getItemAtPosition(position);

        // The PARENT_CLASS extra is written into the activity's own intent, and that intent's
        // extras bundle is then passed on to the detail screen.
        Intent extra = getActivity().getIntent();
        extra.putExtra("PARENT_CLASS", getActivity().getClass().getName());
        Bundle inboundBundle = extra.getExtras();

        // The colour comes from ColorCodeUtil.getColorWithFallback, with the fragment's _colorCode
        // as the fallback. The literal 5 is passed through unchanged.
        InterModuleConstants.kickToEventsDetailActivity(
                        getActivity(),
                        ColorCodeUtil.getColorWithFallback(eventOb.getColorCode(), _colorCode),
                        eventOb.getId(),
                        eventOb.getTitle(),
                        eventOb.getLocation(),
                        eventOb.getStartDate().date,
                        eventOb.getEndDate().date,
                        eventOb.getAllDayString(),
                        DateUtil.getDateToDisplayInEventsDetail(getActivity(), eventOb),
                        5,
                        inboundBundle);
        // Setting this base-class flag records that the detail screen was opened from this list.
        _isFromEventDetail = true;
        EventsAnalytics.detailFromListView(MosaicAnalyticsUtil.get(getActivity()), eventOb.getTitle());
    }
}
