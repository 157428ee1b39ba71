package com.melnofen.android.events;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melnofen.android.central.Screens;

import java.util.List;

/** The events screens as a user meets them: waiting for their data, tapping rows, menu items and tabs. */
final class EventsScreens {

    /**
     * Holds only static helpers, so no instances are made.
     */
    private EventsScreens() {
    }

    /** Opens Events from the main campus's springboard and waits for its calendars. */
    static Activity openCalendars() throws Exception {
        Activity board = Screens.openSpringboard("LaGuardia Main Campus");
        Activity calendars = Screens.follow(Screens.tapModule(board, "Events"));
        waitFor(calendars, "Student Life");
        return calendars;
    }

    /** Runs the main looper until the activity shows the text (10 s at most); returns what it shows. */
    static List<String> waitFor(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle before every check, so work already queued shows up on the first look.
            Screens.idle();
            List<String> texts = shown(activity);
            if (texts.contains(text)) {
                return texts;
            }
            // The deadline is checked after the text, so the last look still counts. The error
            // lists what was shown.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("\"" + text + "\" not shown: " + texts);
            }
            Thread.sleep(50);
        }
    }

    /** The texts the activity shows, with all the rows of its lists (as scrolling through them shows them). */
    static List<String> shown(Activity activity) {
        List<String> texts = Screens.texts(activity);
        addListRows(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void addListRows(View view, List<String> texts) {
        // Invisible and gone subtrees are skipped, hidden lists included, so only what a user can
        // see is reported.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A list without an adapter is walked like any other ViewGroup.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Build every row from the adapter with no view to reuse. This also reaches rows
                // the ListView hasn't laid out, while a null row is skipped.
                View row = list.getAdapter().getView(i, null, list);
                if (row != null) {
                    texts.addAll(Screens.texts(row));
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addListRows(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper for a while, for background work that changes nothing on screen to finish. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Screens.idle();
            Thread.sleep(50);
        }
    }

    /** Taps the row of the activity's list whose item shows the text. */
    static void tapRow(Activity activity, String text) {
        // Uses the first ListView found. It matches the item's toString(), not the row's displayed
        // text.
        ListView list = Screens.find(activity.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && text.equals(item.toString())) {
                // Clicks with no row view, with the position passed as the id too.
                list.performItemClick(null, i, i);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + Screens.texts(activity));
    }

    /** Opens the activity's options menu as the user would; returns the item, which must be shown. */
    static MenuItem menuItem(Activity activity, int id) {
        MenuItem item = Screens.optionsMenu(activity).findItem(id);
        assertNotNull("no menu item " + id, item);
        // A hidden item counts as a failure even though findItem returns it.
        assertTrue("menu item " + item.getTitle() + " hidden", item.isVisible());
        return item;
    }

    /** Taps the options menu item. */
    static void clickMenu(Activity activity, int id) {
        // Goes through onMenuItemSelected with the options panel feature, the path a tap in the
        // menu takes.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(activity, id));
        Screens.idle();
    }

    /** Taps the action bar tab with that text. */
    static void selectTab(Activity activity, String text) {
        ActionBar bar = ((SherlockFragmentActivity) activity).getSupportActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            // The first tab whose text is exactly equal is selected.
            if (text.equals(bar.getTabAt(i).getText())) {
                bar.selectTab(bar.getTabAt(i));
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no tab " + text);
    }
}
