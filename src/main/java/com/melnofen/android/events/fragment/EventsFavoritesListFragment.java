/*
 * Lists all saved favorites as a sorted, sectioned list. startDataLoad asks LoadEventsHelper to
 * load favorites with this fragment as the callback; onFavoritesLoaded routes the list through
 * doPopulateView to populateView, which either shows a no-favorites message or builds the adapter.
 * Tapping an item opens the event detail screen with the hosting activity's extras forwarded.
 */
package com.melnofen.android.events.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.ListViewUtil;
import com.melnofen.android.events.util.LoadEventsHelper;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesInterface;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Collections;
import java.util.List;

/**
 * EventsFavoritesListFragment
 *    - Fragment which displays the favorites in a nice sorted list view
 */
public class EventsFavoritesListFragment extends EventsBaseListFragment implements LoadFavoritesInterface<EventsEventViewObject>
{
    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        super.safeOnCreate( savedInstanceState );
        // Ensure favorites are displayed in their natural color code
        _colorCode = -1;
    }

    @Override
    public void startDataLoad()
    {
        // Without an attached activity no load is started, so no callback follows.
        if( getActivity() != null )
        {
            LoadEventsHelper.loadFavorites(this);
        }
    }

    @Override
    public void onFavoritesLoaded(List<EventsEventViewObject> arrayList)
    {
        doPopulateView(arrayList);
    }

    @Override
    public void populateView(Object data)
    {
        getListView().setDivider(null);
        List<EventsEventViewObject> events = (List<EventsEventViewObject>) data;

        // The list is sorted in place before the adapter is built from it.
        Collections.sort(events);

        // For an empty list only the text is shown and super.populateView is not called.
        if( CollectionUtils.isEmpty(events) )
        {
            // Information loading good, but no favorites found!
            displayText(TCR.getString("no_events_in_favorites", R.string.no_events_in_favorites), R.color.black);
        }
        else
        {
            // -1 is passed as the color code, the same value this fragment sets for _colorCode.
            _listAdapter = ListViewUtil.displaySortedEvents(this, events, -1);
            super.populateView(data);
        }
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id)
    {
        EventsEventViewObject event = (EventsEventViewObject) l.getItemAtPosition(position);

        // Get intent and extras
        Intent i = getActivity().getIntent();
        // PARENT_CLASS is written into the hosting activity's intent, whose extras are then
        // forwarded to the detail screen.
        i.putExtra( "PARENT_CLASS", getActivity().getClass().getName() );
        Bundle bundle = i.getExtras();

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
}
