package com.melnofen.android.events.util;

import android.app.ListActivity;
import android.widget.ListView;

import com.melnofen.android.core.fragment.PopulatableListFragment;
import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.uiwrapper.EventsCalendarViewObject;
import com.melnofen.android.events.uiwrapper.EventsCategoryViewObject;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.lang.reflect.Method;
import java.util.List;

/**
 * This class sets a ListAdapter for the supplied lists (of whatever type they may be) to their respective layouts
 */
public class ListViewUtil
{
    public static final String SORT_BY_DATE_METHOD = "getFormattedDate";

    private static final int LAYOUT_HEADER = R.layout.header_layout;
    private static final int CALENDAR_CATEGORY_CELL_LAYOUT = R.layout.events_calendar_list_item;
    private static final int EVENT_SORTED_CELL_LAYOUT = R.layout.events_sorted_list_item;
    private static final int EVENT_CELL_LAYOUT = R.layout.events_list_item;

    public static void displayCalendarsList(ListActivity activity, List<EventsCalendarViewObject> list)
    {
        activity.setListAdapter(new ViewObjectListAdapter<EventsCalendarViewObject>(activity, list, CALENDAR_CATEGORY_CELL_LAYOUT));
    }

    /**
     * Creates and sets the adapter for displaying a list of category ViewObjects and inserts an 'All' category
     * if it is necessary
     *
     * @param activity The passed in activity (typically the calling activity)
     * @param list The list of ViewObjects to be displayed
     * @param hideAllCategory Whether to leave out the 'All' category
     */
    public static void displayCategoriesList(ListActivity activity, List<EventsCategoryViewObject> list, boolean hideAllCategory)
    {
        List<EventsCategoryViewObject> newList = CollectionUtils.newList();
        if (!hideAllCategory) {
            //Create new ViewObject with name ALL
            EventsCategoryViewObject categoryViewObject = (EventsCategoryViewObject) EventsCategoryViewObject.getFactory().newBean();
            categoryViewObject.setName(activity.getString(TCR.getString("all", R.string.all)));
            categoryViewObject.setIsAll(true);

            newList.add(categoryViewObject);

        }
        newList.addAll(list);

        activity.setListAdapter(new EventsCategoriesAdapter(activity, newList, CALENDAR_CATEGORY_CELL_LAYOUT));
    }

    /**
     * Creates and sets an EventsSortedAdapter for the given EventsEventViewObjects, separated by date
     *
     * @param activity           The activity context where the list is set (typically the activity that calls this method)
     * @param list               The passed in list to be added to the adapter
     * @param primaryColorCode The primary color code
     * @return EventsSortedAdapter
     */
    public static EventsSortedAdapter displaySortedEvents(ListActivity activity, List<EventsEventViewObject> list, int primaryColorCode)
    {
        Method methodForDate = null;
        try
        {
            methodForDate = EventsEventViewObject.class.getMethod(SORT_BY_DATE_METHOD);
        }
        catch (Exception e)
        {
            Logger.warn("Unable to get method for sorting events", e);
        }

        EventsSortedAdapter autoSeparatedListAdapter = new EventsSortedAdapter(activity, EVENT_SORTED_CELL_LAYOUT, list, LAYOUT_HEADER, methodForDate,
                                                                               primaryColorCode);
        activity.setListAdapter(autoSeparatedListAdapter);

        return autoSeparatedListAdapter;
    }

    public static EventsSortedAdapter displaySortedEvents(PopulatableListFragment fragment, List<EventsEventViewObject> list, int primaryColorCode) {
        Method methodForDate = null;
        try
        {
            methodForDate = EventsEventViewObject.class.getMethod(SORT_BY_DATE_METHOD);
        }
        catch (Exception e)
        {
            Logger.warn("Unable to get method for sorting events", e);
        }

        EventsSortedAdapter autoSeparatedListAdapter = new EventsSortedAdapter(fragment.getActivity(), EVENT_SORTED_CELL_LAYOUT, list, LAYOUT_HEADER, methodForDate,
                primaryColorCode);
        fragment.setListAdapter(autoSeparatedListAdapter);

        return autoSeparatedListAdapter;
    }

    /**
     * Creates and sets an EventsAdapter on the given ListView
     *
     * @param activity            Typically the calling the activity
     * @param listView            The ListView to which the new EventsAdapter will be added
     * @param eventItems       The list of EventsEventViewObjects to be added to the new EventsAdapter
     * @param primaryColorCode The primary color code
     */
    public static void displayEvents(ListActivity activity, ListView listView, List<EventsEventViewObject> eventItems, int primaryColorCode)
    {
        EventsAdapter adapter = new EventsAdapter(activity, eventItems, EVENT_CELL_LAYOUT, primaryColorCode);
        listView.setAdapter(adapter);
    }

    public static void displayEvents(PopulatableListFragment fragment, ListView listView, List<EventsEventViewObject> eventItems,
                                     int primaryColorCode)
    {
        EventsAdapter adapter = new EventsAdapter(fragment.getActivity(), eventItems, EVENT_CELL_LAYOUT, primaryColorCode);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates and sets an EventsAdapter on the activity's default list view
     *
     * @param activity            Typically the calling the activity
     * @param eventItems       The list of EventsEventViewObjects to be added to the new EventsAdapter
     * @param primaryColorCode The primary color code
     */
    public static void displayEvents(ListActivity activity, List<EventsEventViewObject> eventItems, int primaryColorCode)
    {
        displayEvents(activity, activity.getListView(), eventItems, primaryColorCode);
    }

    public static void displayEvents(PopulatableListFragment fragment, List<EventsEventViewObject> eventItems, int primaryColorCode)
    {
        displayEvents(fragment, fragment.getListView(), eventItems, primaryColorCode);
    }

}
