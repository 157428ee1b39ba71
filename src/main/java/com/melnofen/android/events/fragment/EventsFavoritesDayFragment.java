/*
 * Shows the favorites that start on the displayed day. loadEvents asks LoadEventsHelper to load
 * favorites with this fragment as the callback; onFavoritesLoaded passes the list through
 * doPopulateView to populateView, which sorts it, keeps the day's events and hands them to the
 * base day view.
 */
package com.melnofen.android.events.fragment;

import android.os.Bundle;

import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.LoadEventsHelper;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesInterface;

import java.util.Collections;
import java.util.List;

public class EventsFavoritesDayFragment extends EventsBaseDayFragment implements LoadFavoritesInterface<EventsEventViewObject>
{
    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        super.safeOnCreate( savedInstanceState );
        // Ensure favorites are displayed in their natural color code
        _colorCode = -1;
    }

    @Override
    public void loadEvents()
    {
        LoadEventsHelper.loadFavorites(this);
    }

    @Override
    public void onFavoritesLoaded(List<EventsEventViewObject> arrayList)
    {
        doPopulateView(arrayList);
    }

    @Override
    public void startDataLoad()
    {
        loadEvents();
    }

    @Override
    public void populateView(Object data)
    {
        List<EventsEventViewObject> events = (List<EventsEventViewObject>) data;
        // Sorting before filtering keeps the day's events in natural order.
        Collections.sort(events);
        List<EventsEventViewObject> livingEventList = CollectionUtils.newList();
        if(CollectionUtils.isNotEmpty(events))
        {
            for(EventsEventViewObject eventViewObject : events)
            {
                // Only the start date is compared, so an event spanning several days appears only
                // on its first day.
                if(DateUtils.isSameDay(eventViewObject.getStartDate(), _currentViewDate))
                {
                    livingEventList.add(eventViewObject);
                }
            }
        }

        // An EventsEventObject is passed even when no favorite matches, so the day view shows an
        // empty day.
        super.populateView(new EventsEventObject(livingEventList));
    }

}
