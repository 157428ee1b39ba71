/*
 * Widens a loaded date window, held in the shared static fields DateUtil._startDateEarliest and
 * DateUtil._endDateLatest, and enqueues event requests for days outside it. The day, month and
 * list entry points compare a target date with those bounds, move the bound they pass, and hand
 * the new span to makeDataCallAndStoreInfo, which formats both ends as yyyy-MM-dd, queues the
 * request and records the span in EventsCallBuilderUtil._eventsCallInfoSet. Because every call
 * reads and reassigns the same bounds, the order of calls decides which spans get fetched.
 */
package com.melnofen.android.events.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.database.EventsDao;
import com.melnofen.android.events.fragment.EventsEventListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesTask;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Date;

public class LoadEventsHelper
{
    /**
     * Returned in place of a request count when the target date is already inside the loaded
     * window and nothing is enqueued.
     */
    public static final int START_DATA_LOAD = -1;

    public static int loadEventsForDay(Context context, Calendar displayDate, String calendarId, String categoryId)
    {
        Calendar startDate = displayDate;
        Calendar endDate = DateUtils.addDays(displayDate, 1);
        int dataCallCount;

        // Before the window: fetch from the target day up to the old earliest bound, then make the
        // target the new earliest. If the earliest bound is day 10 and day 7 is shown, days 7 to
        // 10 are requested.
        if (DateUtils.isBefore(startDate, DateUtil._startDateEarliest))
        {
            endDate = DateUtil._startDateEarliest;
            DateUtil._startDateEarliest = startDate;
            dataCallCount = doDataCall(context, startDate, endDate, calendarId, categoryId);
        }
        else if (DateUtils.isSameDay(startDate, DateUtil._endDateLatest) || DateUtils.isAfter(startDate, DateUtil._endDateLatest))
        {
            // On or after the latest bound: fetch from the old latest bound to the day after the
            // target and move the bound there. With the latest bound at day 15 and day 17 shown,
            // days 15 to 18 are requested.
            startDate = DateUtil._endDateLatest;
            DateUtil._endDateLatest = DateUtils.addDays(displayDate, 1);
            dataCallCount = doDataCall(context, startDate, endDate, calendarId, categoryId);
        }
        else
        {
            dataCallCount = START_DATA_LOAD;
        }

        return dataCallCount;
    }

    public static int loadEventsForMonth(Context context, Calendar startDate, String calendarId, String categoryId)
    {
        Calendar endDate;
        int dataCallCount;

        if (DateUtils.isBefore(startDate, DateUtil._startDateEarliest))
        {
            endDate = DateUtil._startDateEarliest;
            DateUtil._startDateEarliest = startDate;
            dataCallCount = doDataCall(context, startDate, endDate, calendarId, categoryId);
        }
        else if (DateUtils.isAfter(startDate, DateUtil._endDateLatest))
        {
            // Unlike loadEventsForDay, a start on the same day as the latest bound falls through
            // to START_DATA_LOAD; only strictly later dates extend the window, to the day after
            // startDate.
            endDate = DateUtil._endDateLatest;
            DateUtil._endDateLatest = DateUtils.addDays(startDate, 1);
            dataCallCount = doDataCall(context, endDate, DateUtil._endDateLatest, calendarId, categoryId);
        }
        else
        {
            dataCallCount = START_DATA_LOAD;
        }

        return dataCallCount;
    }

    public static String loadEventsForList(Context context, String calendarId, int loadDirection, String categoryId)
    {
        Calendar startDate = DateUtil._startDateEarliest;
        Calendar endDate = DateUtil._startDateEarliest;
        String scrollKey = null;

        if (loadDirection == EventsEventListFragment.MENU_LOAD_PREVIOUS_DAY)
        {
            endDate = DateUtil._startDateEarliest;
            // Moves the earliest bound back one day and requests just that day, ending at the old
            // bound.
            DateUtil._startDateEarliest = DateUtils.addDays(DateUtil._startDateEarliest, -1);
            startDate = DateUtil._startDateEarliest;
        }
        else if (loadDirection == EventsEventListFragment.MENU_LOAD_NEXT_DAY)
        {
            startDate = DateUtil._endDateLatest;
            DateUtil._endDateLatest = DateUtils.addDays(DateUtil._endDateLatest, 1);
            endDate = DateUtil._endDateLatest;
            Date startDateUpcoming = DateUtils.toDate(startDate);
            String dayOfWeekUpcoming = DateUtils.formatDayOfWeek(context, startDateUpcoming);
            String formattedDateUpcoming = DateUtils.formatDate(context, startDateUpcoming);
            // The key names the first newly requested day, the old latest bound, as day-of-week
            // and date text, and is returned for the caller to match; it stays null for every
            // other direction.
            scrollKey = context.getString(TCR.getString("date_dayofweek_then_date", R.string.date_dayofweek_then_date),
                    dayOfWeekUpcoming, formattedDateUpcoming);
        }

        // Any direction other than previous or next still enqueues a request, with start and end
        // both at the earliest bound.
        makeDataCallAndStoreInfo(context, startDate, endDate, calendarId, categoryId, true);

        return scrollKey;
    }

    public static void loadFavorites(Activity activity)
    {
        EventsDao eventsDao = EventsDao.getEventDao(activity);
        new LoadFavoritesTask<>(activity, eventsDao).execute();
    }

    public static void loadFavorites(final Fragment fragment)
    {
        EventsDao eventsDao = EventsDao.getEventDao(fragment.getActivity());
        new LoadFavoritesTask<>(fragment, eventsDao).execute();
    }

    public static void makeDataCallAndStoreInfo(Context context, Calendar startDate, Calendar endDate, String calendarId, String categoryId,
                                                boolean storeInEventsCallInfo)
    {
        String formattedStartDate = DateUtils.format(DateUtils.toDate(startDate), "yyyy-MM-dd");
        String formattedEndDate = DateUtils.format(DateUtils.toDate(endDate), "yyyy-MM-dd");

        RequestCallSpec eventsCall = EventsCallBuilderUtil.getEventsCall(context, formattedStartDate, formattedEndDate, calendarId, categoryId);

        MosaicDataRequestor.getInstance().enqueueRequest(eventsCall);

        if (storeInEventsCallInfo) {
            EventsCallDateInfoUtil eventsCallInfo = new EventsCallDateInfoUtil(formattedStartDate, formattedEndDate);
            EventsCallBuilderUtil._eventsCallInfoSet.add(eventsCallInfo);
        }
    }

    /**
     * Always records the span and always reports exactly one enqueued request.
     */
    private static int doDataCall(Context context, Calendar startDate, Calendar endDate, String calendarId, String categoryId)
    {
        makeDataCallAndStoreInfo(context, startDate, endDate, calendarId, categoryId, true);
        return 1;
    }
}
