package com.melnofen.android.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/** What the events screens show when there is nothing (more) to show or the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class EventsErrorTest extends ServerTestBase {

    /** The device is on campus time (the data's events are kept in America/New_York). */
    @BeforeClass
    public static void campusTime() {
        // Set before any test runs, so the days computed here from Calendar.getInstance() are the
        // days of the server's data.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @Test
    public void loadingADayWithoutEventsSaysSoAndAnUnreachableServerShowsTheErrorDialog() throws Exception {
        Activity board = Screens.openSpringboard("LaGuardia Main Campus");
        Activity calendars = Screens.follow(Screens.tapModule(board, "Events"));
        EventsScreens.waitFor(calendars, "Student Life");
        EventsScreens.tapRow(calendars, "Student Life");
        EventsScreens.waitFor(calendars, "Wellness");
        EventsScreens.tapRow(calendars, "Clubs");
        // The Clubs calendar opens its events in a new activity. Waits up to 1 s for it to start.
        Activity clubs = Screens.follow(Screens.awaitStarted(1000));

        // Clubs meet only yesterday: nothing in the first days, then the previous day brings the meeting,
        // and the day before that brings nothing new, which a dialog says
        EventsScreens.waitFor(clubs, "No events between " + shortDate(clubs, 0) + " and " + shortDate(clubs, 1) + ".");
        // 11 is the previous-day item of the event lists.
        EventsScreens.clickMenu(clubs, 11);
        EventsScreens.waitFor(clubs, "Chess Club Meeting");
        EventsScreens.clickMenu(clubs, 11);
        Calendar before = Calendar.getInstance();
        // Two days back is the day that the second previous-day tap loads.
        before.add(Calendar.DAY_OF_MONTH, -2);
        String day = new SimpleDateFormat("EEEE").format(before.getTime()) + ", "
                + DateFormat.getLongDateFormat(clubs).format(before.getTime());
        String expected = "No events in Clubs for " + day + ".";
        long end = System.currentTimeMillis() + 10000;
        // The dialog comes after a background load, so shown dialogs are checked every 50 ms for
        // up to 10 s.
        while (!dialogShown(expected)) {
            assertTrue("no dialog saying " + expected, System.currentTimeMillis() < end);
            EventsScreens.settle(50);
        }

        Screens.stopServer();
        // The finally restarts the server even when an assertion fails, so that later tests find
        // it running.
        try {
            // a new springboard (its resume drops the responses kept in memory), then Events again
            board = Screens.follow(board.getIntent());
            Activity offline = Screens.follow(Screens.tapModule(board, "Events"));
            DialogFragment error = Screens.awaitErrorDialog(offline);
            String message = ((android.widget.TextView) error.getView().findViewById(com.melnofen.android.core.R.id.message)).getText().toString();
            assertEquals(offline.getString(com.melnofen.android.core.R.string.error_message_socket_exception_error), message);
        } finally {
            Screens.startServer();
        }
    }

    private static boolean dialogShown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (Screens.texts(dialog.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The date offset days from today, in the activity's short date format.
     */
    private static String shortDate(Activity activity, int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return DateFormat.getDateFormat(activity).format(day.getTime());
    }
}
