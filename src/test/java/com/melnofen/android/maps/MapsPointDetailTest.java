/*
 * Walks from a search marker to the point detail screen and back to the map. The detail screen
 * must show Main Hall's information. Its small map must start a directions link, and its menu adds
 * the point to the favorites and hands it back to the map. The map screen then gets that hand-back
 * as a new intent. It must show Main Hall alone, and later as the only favorite.
 */
package com.melnofen.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsPointDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsPointDetailTest extends ServerTestBase {

    @Test
    public void aMarkerOpensThePointsDetailsWhichAddsItToTheFavoritesAndShowsItInTheMap() throws Exception {
        MapsMainActivity map = MapsScreens.chooseMap(MapsScreens.openSelector("LaGuardia Main Campus", 40.7452, -73.9200),
                "Main Campus");
        MapsScreens.search(map, "Main Hall");
        MapsScreens.waitFor(map, "Main Hall Cafeteria");
        // Tapping the Main Hall marker text starts the detail screen; follow then creates it from
        // the started intent.
        Screens.tapText(map.findViewById(R.id.content_fragment), "Main Hall");

        MapsPointDetailActivity detail = (MapsPointDetailActivity) Screens.follow(
                MapsScreens.awaitStartedOf(MapsPointDetailActivity.class));
        // Waits for the address, then checks every section title and value together.
        List<String> texts = MapsScreens.waitFor(detail, "31-10 Thomson Avenue");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Main Hall", "0.8 mi away", "Information", "Address",
                "Phone", "718-482-7200", "Hours", "Building Hours", "7am - 10pm")));
        View smallMap = detail.findViewById(R.id.gmap);
        assertTrue(texts.toString(), Screens.findText(smallMap, "Main Hall") != null);
        ((ViewGroup) smallMap).getChildAt(0).performClick();
        assertEquals("http://maps.google.com/?daddr=40.7446,-73.9352", Screens.awaitStarted(500).getDataString());

        shadowOf(detail).clickMenuItem(R.id.favorites_option);
        // The favorites item answers with an immediate toast.
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
        shadowOf(detail).clickMenuItem(R.id.view_in_map_option);
        Intent viewInMap = MapsScreens.awaitStartedOf(MapsMainActivity.class);
        assertEquals(Intent.ACTION_VIEW, viewInMap.getAction());
        // The building name is URL-encoded in the data URI, so the space becomes %20; the detail
        // screen finishes itself after starting the map.
        assertEquals("TYPE_BUILDING://Main%20Hall", viewInMap.getDataString());
        assertTrue(detail.isFinishing());

        // The running map screen receives the intent as a new one, as a single-top activity would,
        // and must then show Main Hall without its cafeteria.
        MapsScreens.newIntent(map, viewInMap);
        Screens.idle();
        List<String> markers = MapsScreens.waitFor(map, "Main Hall");
        assertFalse(markers.toString(), markers.contains("Main Hall Cafeteria"));

        // Spinner position 1 lists the favorites; Main Hall, added above, must be the only point.
        MapsScreens.selectSpinner(map, 1);
        markers = MapsScreens.waitFor(map, "Favorites");
        assertTrue(markers.toString(), markers.contains("Main Hall"));
        assertEquals(1, map.getMapPoints().size());
    }
}
