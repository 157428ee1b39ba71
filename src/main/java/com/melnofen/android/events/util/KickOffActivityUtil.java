/*
 * Starts three event screens from a calling Activity, each through an explicit Intent that carries
 * its arguments as extras. The public constants are the extra keys, so a receiving activity must
 * read its extras with these same strings. Each method builds the Intent, adds the extras and then
 * calls startActivity on the caller, with no state kept between calls.
 */
package com.melnofen.android.events.util;

import android.app.Activity;
import android.content.Intent;

import com.melnofen.android.events.activity.EventsAroundMeActivity;
import com.melnofen.android.events.activity.EventsEventActivity;
import com.melnofen.android.events.activity.EventsSearchActivity;

/**
 * This class should be used to kick off an Activity
 */
public class KickOffActivityUtil
{
    /**
     * Extra keys shared with the receiving activities; renaming a value breaks reading on the
     * other side.
     */
    public static final String CALENDAR_NAME = "calendar_name";
    public static final String MC2_CATEGORY_ID = "mc2_category_id";
    public static final String PARENT_CATEGORY_ID = "parent_category_id";
    public static final String COLOR_CODE = "color_code";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String DISPLAY_ALL_EVENTS = "display_all_events";
    public static final String INITIAL_DATE_STRING = "initial_date_string";

    /**
     * Every argument is copied into an extra, including null strings, so the receiver cannot tell
     * an omitted value from one passed as null.
     */
    public static void kickOffEventsEventActivity(Activity currentActivity, boolean isAllEvents, String calendarName,
                                                  String mc2CategoryId, String categoryId, String categoryName,
                                                  String parentCategoryId, int colorCode, String initialDateString)
    {
        Intent intent = new Intent(currentActivity, EventsEventActivity.class);
        intent.putExtra(CALENDAR_NAME, calendarName);
        intent.putExtra(MC2_CATEGORY_ID, mc2CategoryId);
        intent.putExtra(CATEGORY_ID, categoryId);
        intent.putExtra(CATEGORY_NAME, categoryName);
        intent.putExtra(PARENT_CATEGORY_ID, parentCategoryId);
        // Stored as an int extra and a boolean extra below, so the receiver must use the matching
        // typed getters.
        intent.putExtra(COLOR_CODE, colorCode);
        intent.putExtra(DISPLAY_ALL_EVENTS, isAllEvents);
        intent.putExtra(INITIAL_DATE_STRING, initialDateString);
        currentActivity.startActivity(intent);
    }

    public static void kickOffEventsSearchActivity(Activity currentActivity, String query, String searchDisplay,
                                                   String calendarName, String categoryId)
    {
        Intent intent = new Intent(currentActivity, EventsSearchActivity.class);
        // These two keys are literals rather than constants, so the search activity must read
        // exactly "query" and "search_display".
        intent.putExtra("query", query);
        intent.putExtra("search_display", searchDisplay);
        intent.putExtra(CALENDAR_NAME, calendarName);
        intent.putExtra(CATEGORY_ID, categoryId);
        currentActivity.startActivity(intent);
    }

    /**
     * Passes only the calendar name; no category or date extras are set.
     */
    public static void kickOffEventsAroundMeListActivity(Activity currentActivity, String calendarName)
    {
        Intent intent = new Intent(currentActivity, EventsAroundMeActivity.class);
        intent.putExtra(CALENDAR_NAME, calendarName);
        currentActivity.startActivity(intent);
    }
}
