/*
 * Test helpers that walk the athletics screens: from a campus springboard into the sports list,
 * then through an expandable sport group to a team, whose started intent is followed into the
 * team's tabs. Each step waits through the shared Screens helpers for text or a started intent
 * before returning, so callers get a screen that already shows what they asked for.
 * CalendarProvider is a content provider over a static EVENTS list that tests fill and inspect.
 */
package com.melnofen.android.athletics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melnofen.android.athletics.activity.AthleticsListActivity;
import com.melnofen.android.athletics.activity.AthleticsTabActivity;
import com.melnofen.android.central.Screens;

import java.util.ArrayList;
import java.util.List;

/** Drives the athletics screens: the sports list, a team's tabs, their lists and menus. */
final class AthleticsScreens {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private AthleticsScreens() {
    }

    /** Springboard of the campus -> Athletics: the sports list once it shows the sport. */
    static AthleticsListActivity openSportsList(String campus, String sport) throws Exception {
        return openSportsList(Screens.openSpringboard(campus), sport);
    }

    static AthleticsListActivity openSportsList(Activity springboard, String sport) throws Exception {
        Intent start = Screens.tapModule(springboard, "Athletics");
        // Fails early if the Athletics tile starts anything but the sports list.
        assertEquals(AthleticsListActivity.class.getName(), start.getComponent().getClassName());
        AthleticsListActivity list = (AthleticsListActivity) Screens.follow(start);
        Screens.awaitText(list, sport);
        return list;
    }

    /** Taps the sport (it opens), then its team; returns the intent the team row started. */
    static Intent tapTeam(AthleticsListActivity list, String sport, String team) throws Exception {
        ExpandableListView view = list.getExpandableListView();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (sport.equals(adapter.getGroup(g).toString())) {
                // Tapping the group opens it; its child rows only exist after that, hence the wait
                // for the team's name.
                view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                Screens.awaitText(list, team);
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    // Groups are matched by their toString, children by the team's name.
                    if (team.equals(((com.melnofen.android.athletics.data.AthleticsTeam) adapter.getChild(g, c)).name)) {
                        view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                        // Returns the intent the team row started, waiting up to a second for it.
                        return Screens.awaitStarted(1000);
                    }
                }
            }
        }
        // The failure lists the texts on screen to show what was there instead.
        throw new AssertionError("no " + sport + " / " + team + " in " + Screens.texts(list));
    }

    /** From the launcher to the team's tabs (the News tab showing). */
    static AthleticsTabActivity openTeam(String campus, String sport, String team) throws Exception {
        return (AthleticsTabActivity) Screens.follow(tapTeam(openSportsList(campus, sport), sport, team));
    }

    static void selectTab(SherlockFragmentActivity activity, int position) {
        // After selecting the tab, Screens.idle is called so the tab's work can proceed before the
        // caller checks it.
        activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(position));
        Screens.idle();
    }

    /** Taps the row of the shown tab (or detail) list; returns nothing, the screen changes. */
    static void tapRow(Activity activity, int position) {
        ListView list = Screens.find(activity.findViewById(R.id.content_fragment), ListView.class);
        // getChildAt counts the rows currently laid out, so position is the row's place among the
        // visible rows.
        list.performItemClick(list.getChildAt(position), position, position);
        Screens.idle();
    }

    /** The device calendar: events (title, start) that CalendarUtil looks up and deletes. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Rows of {id as Long, title, start millis}; static, so shared by every provider instance
         * and by the tests.
         */
        static final List<Object[]> EVENTS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] event : EVENTS) {
                // Matches on a title equal to args[0] and a start whose text equals args[1]; the
                // selection string itself is not read.
                if (event[1].equals(args[0]) && String.valueOf(event[2]).equals(args[1])) {
                    // Each row carries four values (id, title, start, start), so the projection
                    // must name four columns or MatrixCursor rejects the row.
                    cursor.addRow(new Object[]{event[0], event[1], event[2], event[2]});
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The event id is the last segment of the uri; the number of events removed is
            // returned.
            long id = ContentUris.parseId(uri);
            int before = EVENTS.size();
            EVENTS.removeIf(event -> ((Long) event[0]) == id);
            return before - EVENTS.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
