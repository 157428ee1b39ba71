package com.melnofen.android.maps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnofen.android.central.Screens;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapSelectorActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

/** The maps module driven as a user would, on top of Screens. */
final class MapsScreens {

    /**
     * Must equal the ids of the map screen's menu items; clickMenuItem matches on them.
     */
    static final int MENU_LIST_VIEW = 9953608;
    static final int MENU_FILTER = 9953619;

    private MapsScreens() {
    }

    /**
     * Springboard -> Maps: the map selector once it shows the campus's maps, with the device put at that place.
     */
    static Activity openSelector(String campus, double latitude, double longitude) throws Exception {
        // Drains intents left by earlier steps, 100 ms each, so later waits see only this visit's
        // starts.
        while (Screens.awaitStarted(100) != null) {
            // what was started before this visit
        }
        Activity board = Screens.openSpringboard(campus);
        // Set before Maps is tapped, so the selector and map read this position from their start.
        setDeviceLocation(latitude, longitude);
        Intent maps = Screens.tapModule(board, "Maps");
        // Tapping the module may start another screen first; the selector's start is then awaited.
        if (!MapsMapSelectorActivity.class.getName().equals(maps.getComponent().getClassName())) {
            maps = awaitStartedOf(MapsMapSelectorActivity.class);
        }
        Activity selector = Screens.follow(maps);
        ListView list = (ListView) selector.findViewById(android.R.id.list);
        // The adapter stays null until the maps load; the screen's texts go into the failure
        // message.
        for (long end = System.currentTimeMillis() + 20000; list.getAdapter() == null; Thread.sleep(50)) {
            Screens.idle();
            assertTrue("the maps did not load: " + Screens.texts(selector), System.currentTimeMillis() < end);
        }
        return selector;
    }

    /** Taps the map of that name in the selector; returns the map screen once its buildings and places are loaded. */
    static MapsMainActivity chooseMap(Activity selector, String name) throws Exception {
        ListView list = (ListView) selector.findViewById(android.R.id.list);
        // Every row with the name is clicked. With no match nothing is clicked, and awaitMap fails
        // after 10 s.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.melnofen.android.core.listview.ListItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, i);
            }
        }
        return awaitMap(selector);
    }

    /** The map screen the activity starts, once its buildings and places are loaded (its spinner shows). */
    static MapsMainActivity awaitMap(Activity from) throws Exception {
        MapsMainActivity map = (MapsMainActivity) Screens.follow(awaitStartedOf(MapsMainActivity.class));
        // The spinner shows only once the map's data is loaded.
        for (long end = System.currentTimeMillis() + 20000; spinner(map) == null; Thread.sleep(50)) {
            Screens.idle();
            assertTrue("the map's data did not load", System.currentTimeMillis() < end);
        }
        return map;
    }

    /** The next started intent for that activity class, skipping others. */
    static Intent awaitStartedOf(Class<? extends Activity> cls) throws InterruptedException {
        // Up to 10 s in all, at most 500 ms per wait. Intents for other classes are consumed and
        // not seen again.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            Intent next = Screens.awaitStarted(500);
            if (next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }

    static void setDeviceLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is sent.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** A search submitted in the search dialog: Android hands the map screen an ACTION_SEARCH intent. */
    static void search(Activity map, String query) throws Exception {
        Intent search = new Intent(Intent.ACTION_SEARCH);
        search.putExtra("query", query);
        newIntent(map, search);
    }

    /** Android handing a running single-top activity a new intent. */
    static void newIntent(Activity activity, Intent intent) throws Exception {
        // onNewIntent is protected on Activity, so reflection is needed; the call still dispatches
        // to the screen's own override.
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(activity, intent);
    }

    /** Picks the entry at that position of the action bar's spinner. */
    static void selectSpinner(Activity map, int position) {
        spinner(map).setSelection(position);
        Screens.idle();
    }

    static Spinner spinner(Activity activity) {
        return Screens.find(activity.getWindow().getDecorView(), Spinner.class);
    }

    /** Waits until the screen shows that text (the maps screens get 20 s); returns the screen's texts. */
    static List<String> waitFor(Activity activity, String text) throws InterruptedException {
        return Screens.awaitText(activity, text, 20000);
    }

    /** Taps the row of a list that shows that text. */
    static void tapRow(View root, String text) {
        TextView view = Screens.findText(root, text);
        assertTrue("no " + text + " to tap", view != null);
        View parent = view;
        // The text must lie inside a ListView row; the walk climbs from the text up to that list.
        while (!(parent instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        ListView list = (ListView) parent;
        // getPositionForView accepts any view inside a row, not only the row itself.
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        Screens.idle();
    }
}
