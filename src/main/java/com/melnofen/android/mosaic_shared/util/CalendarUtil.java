package com.melnofen.android.mosaic_shared.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;

/**
 * Utility class that handles operations like adding/deleting event to calendar app of the device.
 * {@link #addEventToCalendar(Context, String, String, String, String, String, String)} launches an
 * intent, which uses the default calendar to add the event. Also, it can delete an event if event
 * already exists in calendar. This uses content provider {@link android.content} to interact with
 * the calendar app and do the desired operation.
 */
public class CalendarUtil {

    public static final String MIMETYPE_CALENDAR_EVENT = "vnd.android.cursor.item/event";
    private static final String CALENDARS_POST_SEVEN = "com.android.calendar";
    /**
     * Sentinel for "no matching row". Any other value from getEventIdIfExists is a provider row
     * id.
     */
    private static final long REQUESTED_EVENT_NOT_FOUND = -11;

    /**
     * Returns correct Uri for events.
     *
     * @return Uri for events.
     */
    private static Uri getEventsUri() {
        return Uri.parse("content://" + CALENDARS_POST_SEVEN + "/events");
    }

    /**
     * Determines if the event in question is already in the calendar or not.
     *
     * @param starttimeepoch - As a string representing the epoch start time.
     */
    public static boolean isEventInCalendar(Context context, String eventTitle, String starttimeepoch, String allDay) {
        return getEventIdIfExists(context, eventTitle, starttimeepoch, allDay) != REQUESTED_EVENT_NOT_FOUND;
    }

    /**
     * Adds the provided entry to the calendar, with the provided title as a notification.
     *
     * @param allDay A string that is either "true" or "false".
     */
    public static void addEventToCalendar(Context context, String beginTime, String allDay, String endTime,
            String title, String description, String location) {
        // ACTION_EDIT with the event MIME type opens a prefilled calendar editor. Nothing is
        // written until the user saves there, so the event does not exist yet when this method
        // returns.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType(MIMETYPE_CALENDAR_EVENT);

        long startMillis = DateUtils.toMillis(beginTime, true);
        long endMillis = DateUtils.toMillis(endTime, true);

        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
        // Only "true", in any case, gives an all-day event; null or any other text gives false.
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, Boolean.parseBoolean(allDay));
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
        // End minus start in milliseconds; 10:00 to 11:30 gives 5,400,000.
        intent.putExtra("duration", endMillis - startMillis);
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);

        context.startActivity(intent);
    }

    /**
     * Delete event in calendar if it is present in calendar. Functionality depends on
     * {@link android.content}.
     *
     * @param eventTitle       - Title of the event.
     * @param eventStart       - This should be in epoch time.
     * @param allDay           - Boolean flag for event.
     * @return - true if event is deleted from calendar.
     */
    public static boolean deleteEventFromCalendar(Context context, String eventTitle, String eventStart, String allDay) {
        // Stays false unless a matching row was found and the delete call returned. Failures show
        // an error toast and are not rethrown.
        boolean eventDeleted = false;
        try {
            long eventId = getEventIdIfExists(context, eventTitle, eventStart, allDay);
            if (eventId != REQUESTED_EVENT_NOT_FOUND) {
                removeEventFromCalendar(context, eventId);
                Toast.makeText(context, TCR.getString("event_deleted", R.string.event_deleted),
                        Toast.LENGTH_SHORT).show();
                eventDeleted = true;
            }
        }
        catch (Exception e) {
            Logger.error("Something went wrong while deleting event from calendar : ", e);
            Toast.makeText(context,
                    TCR.getString("error_cannot_delete_event", R.string.error_cannot_delete_event),
                    Toast.LENGTH_SHORT).show();
        }
        return eventDeleted;
    }
 
    /**
     * Delete event from calendar, if checked flag is true. Else, add event to calendar.
     *
     * @param isChecked   - Based on this flag, we either delete event or add it.
     * @param context     - Context.
     * @param eventTitle  - Title of the event.
     * @param eventStart  - Start time of the event.
     * @param isAllDay    - All day event flag.
     * @param eventEnd    - End time of the event.
     * @param description - Description for the event.
     * @param location    - Location of the event.
     * @return - False if the event was deleted, otherwise the given flag.
     */
    public static boolean addOrDeleteCalendarEvent(boolean isChecked, Context context,
            String eventTitle, String eventStart, String isAllDay, String eventEnd,
            String description, String location) {
        // A checked flag means the event is treated as already in the calendar. The result stays
        // true when nothing was found or deletion failed, and it is false after an add, because
        // the add only opens the editor.
        if (isChecked) {
            boolean eventDeleted = deleteEventFromCalendar(context, eventTitle, eventStart,
                    isAllDay);
            isChecked = !eventDeleted;
        }
        else {
            // Covers failures from parsing the times and from startActivity, such as no app
            // handling the intent.
            try {
                addEventToCalendar(context, eventStart, isAllDay, eventEnd, eventTitle, description,
                    location);
            }
            catch (Exception e) {
                Toast.makeText(context,
                        TCR.getString("error_cannot_add_event", R.string.error_cannot_add_event),
                        Toast.LENGTH_LONG).show();
                Logger.error("Error occurred while adding event to calendar: ", e);
            }
        }
        return isChecked;
    }

    /*
    * Helper for doing a query for the events
    */
    private static Cursor getCursorAfterQueryingEvent(Context context, String eventTitle,
            String eventStart) {
        // Parsed with the same flag as timeToUse in getEventIdIfExists, so the query value and the
        // later comparison match.
        long eventStartMillis = DateUtils.toMillis(eventStart, true);
        return getCursorAfterQueryingEvent(context, eventTitle, eventStartMillis);
    }

    /*
    * Helper for doing a query for the events
    */
    private static Cursor getCursorAfterQueryingEvent(Context context, String eventTitle,
            long eventStartMillis) {
        // First, get context content resolver
        ContentResolver cr = context.getContentResolver();
        // Column order is relied on: getEventIdIfExists reads the id at index 0, the title at 1
        // and dtstart at 2.
        String[] projection = new String[]
        { "_id", "title", "dtstart", "dtend" };
        // Then, get the cursor data after querying with the requested arguments
        Cursor cursor = cr.query(getEventsUri(), projection, "title = ? AND dtstart = ?",
                new String[]
                { eventTitle, String.valueOf(eventStartMillis) }, null);
        return cursor;
    }

    // Helper for Removing an event from the calendar.
    private static void removeEventFromCalendar(Context context, long eventId) {
        // Appending the id targets exactly that one event row.
        Uri deleteUri = ContentUris.withAppendedId(getEventsUri(), eventId);
        int rows = context.getContentResolver().delete(deleteUri, null, null);
        Logger.debug("Number of entries deleted = " + rows);
    }

    /**
     * Checks if the event is present in the calendar. Based on that it returns the Calendar event Id.
     *
     * @param context    - Context for content resolver
     * @param eventTitle - Title of the event to search for
     * @param eventStart - Start time of the event. Epoch time. Note: For Date events, startTime is
     *                   UTC.
     * @param allDay     - Treat as date event.
     * @return - REQUESTED_EVENT_NOT_FOUND if the event is not found, else calendar event ID
     */
    private static long getEventIdIfExists(Context context, String eventTitle, String eventStart,
            String allDay) {
        Cursor cursor = null;
        long timeToUse;
        boolean isAllDayEvent = Boolean.parseBoolean(allDay);
        // Handle all day event which has date only time
        if (isAllDayEvent) {
            // All-day events are matched on UTC milliseconds, because the provider stores their
            // start at UTC midnight.
            long eventStartMillisUtc = DateUtils.toUtcMillis(eventStart);
            // Use the daily based time for a date event
            timeToUse = eventStartMillisUtc;
            // query for cursor
            cursor = getCursorAfterQueryingEvent(context, eventTitle, timeToUse);
        }
        // Handle all other kinds of event which might not have date only time (like class event)
        else {
            // Same parse as the String overload of the query helper, so the compared value equals
            // the queried one.
            timeToUse = DateUtils.toMillis(eventStart, true);
            cursor = getCursorAfterQueryingEvent(context, eventTitle, eventStart);
        }

        // If cursor is not null, look through the matching events
        if (cursor != null && StringUtils.isNotEmpty(eventTitle) && StringUtils.isNotEmpty(eventStart)) {
            Logger.debug("Found event in calendar. Number of matching events = " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    long anEventId = cursor.getLong(0);
                    String anEventTitle = cursor.getString(1);
                    long existingStartTime = cursor.getLong(2);
                    // Each row is checked again for the exact title and start, even though the
                    // query already filtered on both.
                    if (StringUtils.isNotEmpty(anEventTitle) && anEventTitle.equals(eventTitle)) {
                        // Now compare time.
                        if (timeToUse == existingStartTime) {
                            // Event with the exact same time already exists, get the id and return
                            cursor.close();
                            return anEventId;
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        // Otherwise, it does not exist, return that.
        if (cursor != null) {
            cursor.close();
        }
        return REQUESTED_EVENT_NOT_FOUND;
    }
}
