/*
 * Runs the events module end to end from the springboard against the test server, with the default
 * time zone fixed before the class runs. Each test walks the screens through EventsScreens. The
 * private helpers at the bottom turn day offsets from now into the dates, headers and month-grid
 * cells the screens show, so the expectations follow the real current date. The checks place the
 * data's events relative to today: yesterday, today, tomorrow and two days ahead. Tests that stop
 * the server restart it in finally blocks.
 */
package com.melnofen.android.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.events.activity.EventsCalendarListActivity;
import com.melnofen.android.events.activity.EventsFavoritesActivity;
import com.melnofen.android.events.activity.EventsSearchActivity;
import com.melnofen.android.events.view.CalendarCellView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The events jobs, driven from the launcher against the replacement server (data: mosaicserver/events/*.tsv). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends ServerTestBase {

    // Menu item ids of the events screens
    private static final int FAVORITES = 9951608;
    private static final int AROUND_ME = 9951609;
    /**
     * PREVIOUS_DAY and ADD_REMOVE_FAVORITE share 11, and NEXT_DAY and ADD_TO_CALENDAR share 12.
     * The tests use the first of each pair on event lists and the second on the details screen, so
     * an id only has meaning together with its screen.
     */
    private static final int PREVIOUS_DAY = 11;
    private static final int NEXT_DAY = 12;
    private static final int TODAY = 13672;
    private static final int ADD_REMOVE_FAVORITE = 11;
    private static final int ADD_TO_CALENDAR = 12;

    /** The device is on campus time (the data's events are kept in America/New_York). */
    @BeforeClass
    public static void campusTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @Test
    public void calendarsThenACalendarsCategoriesWithTheirColours() throws Exception {
        Activity calendars = EventsScreens.openCalendars();
        // shown includes every adapter row, so this passes even when the calendar's row is
        // scrolled out of view.
        assertTrue(EventsScreens.shown(calendars).contains("Campus Events"));

        // Tapping a calendar replaces the list in the same activity with its categories, which is
        // why the same activity is waited on again.
        EventsScreens.tapRow(calendars, "Campus Events");
        EventsScreens.waitFor(calendars, "Athletics");
        ListView list = Screens.find(calendars.getWindow().getDecorView(), ListView.class);
        // The list's first adapter item must be All, and its swatch is hidden with INVISIBLE.
        assertEquals("All", list.getAdapter().getItem(0).toString());
        assertEquals(View.INVISIBLE, swatch(list, "All").getVisibility());
        // Colours go by first appearance: Academic (and its children) first, then Arts, then Athletics
        assertEquals(color(calendars, R.color.events_calendar_color_1), ((ColorDrawable) swatch(list, "Academic").getBackground()).getColor());
        assertEquals(color(calendars, R.color.events_calendar_color_2), ((ColorDrawable) swatch(list, "Arts").getBackground()).getColor());
        assertEquals(color(calendars, R.color.events_calendar_color_3), ((ColorDrawable) swatch(list, "Athletics").getBackground()).getColor());

        // A category with sub-categories opens them
        EventsScreens.tapRow(calendars, "Academic");
        // Academic's children replace the category list, so its sibling Arts must be gone.
        List<String> texts = EventsScreens.waitFor(calendars, "Workshops");
        assertTrue(texts.toString(), texts.contains("Lectures"));
        assertFalse(texts.toString(), texts.contains("Arts"));
    }

    @Test
    public void categoryEventsInTheListDayAndMonthTabs() throws Exception {
        Activity events = openAllEvents();

        // List: today's and tomorrow's events under their date headers
        List<String> texts = EventsScreens.waitFor(events, "Guest Lecture: Urban Ecology");
        assertTrue(texts.toString(), texts.contains(header(events, 0)));
        assertTrue(texts.toString(), texts.contains(header(events, 1)));
        assertTrue(texts.toString(), texts.contains("Student Art Exhibition"));
        assertTrue(texts.toString(), texts.contains("All Day"));
        assertTrue(texts.toString(), texts.contains("Basketball vs. Bronx CC"));
        // Yesterday's Chess Club Meeting and the Wellness Retreat two days ahead fall outside the
        // first two days listed.
        assertFalse(texts.toString(), texts.contains("Chess Club Meeting"));
        assertFalse(texts.toString(), texts.contains("Wellness Retreat"));

        // PREVIOUS_DAY brings yesterday's meeting under yesterday's header, and NEXT_DAY then
        // brings the retreat under the header for two days ahead.
        EventsScreens.clickMenu(events, PREVIOUS_DAY);
        assertTrue(EventsScreens.waitFor(events, "Chess Club Meeting").contains(header(events, -1)));
        EventsScreens.clickMenu(events, NEXT_DAY);
        assertTrue(EventsScreens.waitFor(events, "Wellness Retreat").contains(header(events, 2)));

        // Day: "Today" shows today's all-day events in the list and the timed ones in the hour grid
        EventsScreens.selectTab(events, "Day");
        EventsScreens.clickMenu(events, TODAY);
        texts = EventsScreens.waitFor(events, "Guest Lecture: Urban Ecology");
        // The day tab's title uses the short date format, unlike the medium format of the list
        // headers.
        assertTrue(texts.toString(), texts.contains(weekday(0) + ", " + DateFormat.getDateFormat(events).format(date(0))));
        assertTrue(texts.toString(), texts.contains("Student Art Exhibition"));
        // Basketball is tomorrow's event, so today's day view must not show it.
        assertFalse(texts.toString(), texts.contains("Basketball vs. Bronx CC"));
        // The day view's own previous-day button moves to yesterday, and today's lecture must then
        // be gone.
        events.findViewById(R.id.day_view_previous_day).performClick();
        texts = EventsScreens.waitFor(events, "Chess Club Meeting");
        assertFalse(texts.toString(), texts.contains("Guest Lecture: Urban Ecology"));

        // Month: the days with events are marked, the chosen day's events are listed below
        EventsScreens.selectTab(events, "Month");
        EventsScreens.clickMenu(events, TODAY);
        texts = EventsScreens.waitFor(events, "Guest Lecture: Urban Ecology");
        assertTrue(texts.toString(), texts.contains("Student Art Exhibition"));
        assertFalse(texts.toString(), texts.contains("Chess Club Meeting"));
        // The month title is the full month name and four-digit year in the default locale.
        String thisMonth = new SimpleDateFormat("MMMM yyyy").format(date(0));
        assertTrue(texts.toString(), texts.contains(thisMonth));
        // Today's cell must carry the today-with-events drawable.
        waitForBackground(events, 0, R.drawable.today_selected_events);
        // Picks a day five days away that stays in this month and has no events. On day 28 of a
        // 30-day month, +5 would land on the 3rd of the next month, so -5, day 23, is used.
        int quietDay = sameMonth(5) ? 5 : -5;
        assertEquals(background(events, R.drawable.day_default), cell(events, quietDay).getBackground().getConstantState());
        // Three days ahead is checked as a day with events only while it is still in this month,
        // because cell finds days by day of month within the shown month.
        if (sameMonth(3)) {
            assertEquals(background(events, R.drawable.day_default_events), cell(events, 3).getBackground().getConstantState());
        }
        // After moving to the next month there is no text to wait for, so the looper runs for 200
        // ms before the old title is checked as gone.
        events.findViewById(R.id.get_next_month).performClick();
        EventsScreens.settle(200);
        assertFalse(EventsScreens.shown(events).contains(thisMonth));
        // TODAY brings the grid back to the current month, whose title is waited for.
        EventsScreens.clickMenu(events, TODAY);
        EventsScreens.waitFor(events, thisMonth);
    }

    @Test
    public void searchShowsTheMatchingEventsInTheListDayAndMonthTabs() throws Exception {
        Activity calendars = EventsScreens.openCalendars();
        // Only checks that the search item exists and is visible; the query itself arrives through
        // the intent below.
        EventsScreens.menuItem(calendars, 9958608);
        // The system search dialog hands the query to the searchable calendar list
        Intent query = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "workshop");
        // Sending ACTION_SEARCH to the calendar list must forward the query by starting
        // EventsSearchActivity.
        Screens.start(EventsCalendarListActivity.class, query);
        Intent started = Screens.awaitStarted(1000);
        assertEquals(EventsSearchActivity.class.getName(), started.getComponent().getClassName());
        Activity search = Screens.follow(started);

        List<String> texts = EventsScreens.waitFor(search, "Resume Writing Workshop");
        assertTrue(texts.toString(), texts.contains("Search: workshop"));
        assertTrue(texts.toString(), texts.contains("Wellness Retreat"));
        // The retreat's result sits under the header for two days ahead.
        assertTrue(texts.toString(), texts.contains(header(search, 2)));
        assertFalse(texts.toString(), texts.contains("Yoga on the Lawn"));

        // The day and month tabs open on the first result's day
        EventsScreens.selectTab(search, "Day");
        texts = EventsScreens.waitFor(search, "Wellness Retreat");
        // These tabs show only the first result's day, so the workshop, which is listed on another
        // day, is absent.
        assertFalse(texts.toString(), texts.contains("Resume Writing Workshop"));
        EventsScreens.selectTab(search, "Month");
        texts = EventsScreens.waitFor(search, "Wellness Retreat");
        assertFalse(texts.toString(), texts.contains("Resume Writing Workshop"));
        // The chosen day, two days ahead, carries day_selected_events, not the drawable used for
        // today.
        waitForBackground(search, 2, R.drawable.day_selected_events);
    }

    @Test
    public void eventDetailsFavouritesAndTheDeviceCalendar() throws Exception {
        Activity events = openAllEvents();
        EventsScreens.waitFor(events, "Guest Lecture: Urban Ecology");
        EventsScreens.tapRow(events, "Guest Lecture: Urban Ecology");
        Activity details = Screens.follow(Screens.awaitStarted(1000));

        List<String> texts = EventsScreens.waitFor(details, "Dana Whitfield");
        assertTrue(texts.toString(), texts.contains("Guest Lecture: Urban Ecology"));
        assertTrue(texts.toString(), texts.contains("Library Auditorium, Building E"));
        assertTrue(texts.toString(), texts.contains("A talk on green roofs and wetlands in Queens."));
        assertTrue(texts.toString(), texts.contains("dwhitfield@example.edu"));
        // The short zone name depends on whether daylight time is in effect now, such as EST or
        // EDT for New York. The time line must start with the weekday, the medium date and a
        // comma, and end with that name.
        String zone = TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()), TimeZone.SHORT);
        String time = weekday(0) + ", " + DateFormat.getMediumDateFormat(details).format(date(0));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith(time + ", ") && t.endsWith(" " + zone)));

        EventsScreens.clickMenu(details, ADD_REMOVE_FAVORITE);
        // The toast confirms the add and the same menu item retitles itself, so its second click
        // removes the favourite again.
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
        assertEquals("Remove from Favorites", EventsScreens.menuItem(details, ADD_REMOVE_FAVORITE).getTitle().toString());
        EventsScreens.clickMenu(details, ADD_REMOVE_FAVORITE);
        assertEquals("Removed from Favorites", ShadowToast.getTextOfLatestToast());

        EventsScreens.clickMenu(details, ADD_TO_CALENDAR);
        Intent add = Screens.awaitStarted(1000);
        // The calendar intent is checked by action and MIME type as an edit of one event, not by
        // activity class.
        assertEquals(Intent.ACTION_EDIT, add.getAction());
        assertEquals("vnd.android.cursor.item/event", add.getType());
        assertEquals("Guest Lecture: Urban Ecology", add.getStringExtra(CalendarContract.Events.TITLE));
        // The expected begin is today at 10:00:00.000 in the default zone. The end adds 90
        // minutes, which is 5,400,000 ms, computed in long arithmetic.
        Calendar start = day(0);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        assertEquals(start.getTimeInMillis(), add.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(start.getTimeInMillis() + 90 * 60000L, add.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void favouritesShowTheSavedEventsWithoutTheServer() throws Exception {
        Activity calendars = EventsScreens.openCalendars();
        // Takes the same path as openAllEvents, inline because the calendar list activity is
        // needed later to open Favorites.
        EventsScreens.tapRow(calendars, "Campus Events");
        EventsScreens.waitFor(calendars, "All");
        EventsScreens.tapRow(calendars, "All");
        Activity events = Screens.follow(Screens.awaitStarted(1000));
        EventsScreens.waitFor(events, "Basketball vs. Bronx CC");
        EventsScreens.tapRow(events, "Basketball vs. Bronx CC");
        Activity details = Screens.follow(Screens.awaitStarted(1000));
        EventsScreens.waitFor(details, "Gymnasium, Building M");
        // Marks the basketball game as a favourite before the server goes down.
        EventsScreens.clickMenu(details, ADD_REMOVE_FAVORITE);

        Screens.stopServer();
        // The finally block restarts the server whether or not the checks pass.
        try {
            EventsScreens.clickMenu(calendars, FAVORITES);
            Intent started = Screens.awaitStarted(1000);
            assertEquals(EventsFavoritesActivity.class.getName(), started.getComponent().getClassName());
            Activity favorites = Screens.follow(started);
            // Favorites must open from stored data alone: tomorrow's game under tomorrow's header,
            // and not the lecture that was never saved.
            List<String> texts = EventsScreens.waitFor(favorites, "Basketball vs. Bronx CC");
            assertTrue(texts.toString(), texts.contains(header(favorites, 1)));
            assertFalse(texts.toString(), texts.contains("Guest Lecture: Urban Ecology"));
        } finally {
            Screens.startServer();
        }
    }

    @Test
    public void aroundMeListsTheEventsNearTheDevice() throws Exception {
        // Grants both location permissions and sets a GPS fix, stamped with the current time, as
        // the last known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7437);
        here.setLongitude(-73.9352);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Activity calendars = EventsScreens.openCalendars();
        EventsScreens.clickMenu(calendars, AROUND_ME);
        Activity aroundMe = Screens.follow(Screens.awaitStarted(1000));

        EventsScreens.waitFor(aroundMe, "Guest Lecture: Urban Ecology");
        // After the first row appears, the looper runs 500 ms more so that rows loaded later are
        // in the snapshot.
        EventsScreens.settle(500);
        List<String> texts = EventsScreens.shown(aroundMe);
        assertTrue(texts.toString(), texts.contains("Around Me"));
        assertTrue(texts.toString(), texts.contains("Chess Club Meeting"));
        assertTrue(texts.toString(), texts.contains("Resume Writing Workshop"));
        // The retreat is the one checked event left out of the nearby list.
        assertFalse(texts.toString(), texts.contains("Wellness Retreat"));
        // The around-me screen offers a View Map item under id 15.
        assertEquals("View Map", EventsScreens.menuItem(aroundMe, 15).getTitle().toString());

        // back leaves the screen at once
        aroundMe.onBackPressed();
        assertTrue(aroundMe.isFinishing());
    }

    // -----------------------------------------------------------------------------------------------------------

    private static Activity openAllEvents() throws Exception {
        // Reaches the All category of Campus Events through the calendar list.
        Activity calendars = EventsScreens.openCalendars();
        EventsScreens.tapRow(calendars, "Campus Events");
        EventsScreens.waitFor(calendars, "All");
        EventsScreens.tapRow(calendars, "All");
        return Screens.follow(Screens.awaitStarted(1000));
    }

    private static Calendar day(int offset) {
        // Keeps the current time of day and moves the date in the default zone, so month and year
        // roll over: offset 3 on the 30th of a 30-day month gives the 3rd of the next month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day;
    }

    private static Date date(int offset) {
        return day(offset).getTime();
    }

    private static boolean sameMonth(int offset) {
        // Compares months only, which suffices for offsets of a few days, since those cannot
        // change the year without also changing the month.
        return day(offset).get(Calendar.MONTH) == day(0).get(Calendar.MONTH);
    }

    private static String weekday(int offset) {
        // Gives the full weekday name in the default locale.
        return new SimpleDateFormat("EEEE").format(date(offset));
    }

    /** The date header of the event lists: weekday, then the medium date. */
    private static String header(Context context, int offset) {
        return weekday(offset) + ", " + DateFormat.getMediumDateFormat(context).format(date(offset));
    }

    private static int color(Context context, int id) {
        return context.getResources().getColor(id);
    }

    private static ImageView swatch(ListView list, String title) {
        // Looks only at the rows the list has laid out as children, not at every adapter item, so
        // the title's row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.list_item_title)).getText().toString())) {
                return (ImageView) row.findViewById(R.id.list_item_color_code_resource);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static Object background(Context context, int drawable) {
        // Each load gives a separate Drawable object, so backgrounds are compared by their
        // ConstantState.
        return context.getResources().getDrawable(drawable).getConstantState();
    }

    /** The month grid's cell of the day (of the month shown). */
    private static CalendarCellView cell(Activity activity, int offset) {
        // Matches cells of the shown month by day of month only, so the offset's day must fall in
        // that month. Otherwise a cell with the same number is returned, or the AssertionError is
        // thrown.
        Calendar day = day(offset);
        TableLayout grid = (TableLayout) activity.findViewById(R.id.calendar_cell_grid);
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (TableRow) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                CalendarCellView cell = (CalendarCellView) row.getChildAt(c);
                if (cell.isWithinCurrentMonth() && cell.getDate().get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no cell for " + day.getTime());
    }

    /** Waits for the day's cell to get that background (the day presence answer comes in the background). */
    private static void waitForBackground(Activity activity, int offset, int drawable) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Compares by reference with the resource's constant state, polling for up to 10 s in 50
        // ms settles and failing the assert once time runs out.
        while (cell(activity, offset).getBackground().getConstantState() != background(activity, drawable)) {
            assertTrue("day " + offset + " not marked", System.currentTimeMillis() < end);
            EventsScreens.settle(50);
        }
        assertNotNull(cell(activity, offset));
    }
}
