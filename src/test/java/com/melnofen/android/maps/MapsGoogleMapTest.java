/*
 * Checks the Google map view of a chosen map: where its camera starts and moves, which markers a
 * search leaves, the list view sorted by distance, and the nearby-points dialog. The tests read
 * state from several places. These are the MapsGoogleMapFragment (found by its class name as tag),
 * the GoogleMap camera position, Robolectric's shadow dialogs, and the screen texts gathered by
 * MapsScreens and Screens.
 */
package com.melnofen.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.google.android.gms.maps.model.CameraPosition;
import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.fragment.MapsGoogleMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsGoogleMapTest extends ServerTestBase {

    @Test
    public void selectorListsTheMapsAndTheGoogleMapShowsTheFoundBuildingsAsMarkersAndByDistanceInTheList() throws Exception {
        // The position given to openSelector here is not where the camera starts. The camera
        // target is checked below as 40.7445, -73.9350 at zoom 17.
        Activity selector = MapsScreens.openSelector("LaGuardia Main Campus", 40.7452, -73.9200);
        List<String> maps = Screens.texts(selector);
        assertTrue(maps.toString(), maps.containsAll(java.util.Arrays.asList("Main Campus", "Campus Grounds")));

        MapsMainActivity map = MapsScreens.chooseMap(selector, "Main Campus");
        MapsGoogleMapFragment google = (MapsGoogleMapFragment) map.getSupportFragmentManager()
                .findFragmentByTag(MapsGoogleMapFragment.class.getName());
        CameraPosition camera = google.getMap().getCameraPosition();
        assertEquals(40.7445, camera.target.latitude, 1e-6);
        assertEquals(-73.9350, camera.target.longitude, 1e-6);
        assertEquals(17f, camera.zoom, 0f);

        // Hall matches Library Hall, Main Hall and Main Hall Cafeteria but not Science Building.
        // After the search the camera target is at 40.7449, -73.93475.
        MapsScreens.search(map, "Hall");
        List<String> markers = MapsScreens.waitFor(map, "Library Hall");
        assertTrue(markers.toString(), markers.containsAll(java.util.Arrays.asList("Main Hall", "Main Hall Cafeteria")));
        assertFalse(markers.toString(), markers.contains("Science Building"));
        camera = google.getMap().getCameraPosition();
        assertEquals(40.7449, camera.target.latitude, 1e-6);
        assertEquals(-73.93475, camera.target.longitude, 1e-6);

        shadowOf(map).clickMenuItem(MapsScreens.MENU_LIST_VIEW);
        // Waiting for the 0.7 mi text makes sure the rows show their distances before they are
        // counted and read.
        MapsScreens.waitFor(map, "0.7 mi away");
        ListView list = Screens.find(map.findViewById(R.id.content_fragment), ListView.class);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Library Hall", ((com.melnofen.android.maps.adapter.MapsPointViewItem) list.getAdapter().getItem(0)).getTitle());
        List<String> rows = Screens.texts(map);
        // Each row gives three texts: title, type and distance. The nine texts starting at Library
        // Hall therefore cover all three rows, nearest first: 0.7 mi, then two at 0.8 mi.
        int library = rows.indexOf("Library Hall");
        assertEquals(java.util.Arrays.asList("Library Hall", "Building", "0.7 mi away", "Main Hall", "Building", "0.8 mi away",
                "Main Hall Cafeteria", "Place - Open", "0.8 mi away"), rows.subList(library, library + 9));
    }

    @Test
    public void aMarkerWithOthersNearbyListsThemAndTheListClosesWhenTheMapIsRecreated() throws Exception {
        MapsMainActivity map = MapsScreens.chooseMap(MapsScreens.openSelector("LaGuardia Main Campus", 40.7452, -73.9200),
                "Main Campus");
        // The search text ce matches both Science Building and Health Services. Tapping Science
        // Building must open a Did you mean dialog that lists both.
        MapsScreens.search(map, "ce");
        MapsScreens.waitFor(map, "Health Services");
        Screens.tapText(map.findViewById(R.id.content_fragment), "Science Building");
        Screens.idle();
        Dialog nearby = ShadowDialog.getLatestDialog();
        assertEquals("Did you mean", shadowOf(nearby).getTitle());
        List<String> points = Screens.texts(nearby.getWindow().getDecorView());
        assertTrue(points.toString(), points.containsAll(java.util.Arrays.asList("Science Building", "Health Services")));

        // After the activity is recreated, the latest dialog must no longer be showing.
        Screens.recreate(map);
        Screens.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no list, and no error
    }
}
