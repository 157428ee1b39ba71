/*
 * Follows a maps link from one point's detail screen to another building. Tapping Student Center
 * on the Bookstore detail screen must start the map selector with the action_linking action and
 * the name as its query. The selector must pass that action on to the map screen it opens, which
 * then loads Student Center alone.
 */
package com.melnofen.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapSelectorActivity;
import com.melnofen.android.maps.activity.MapsPointDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsLinkingTest extends ServerTestBase {

    @Test
    public void aMapsLinkInADetailRowOpensTheMapAtTheNamedBuilding() throws Exception {
        MapsMainActivity map = MapsScreens.chooseMap(MapsScreens.openSelector("LaGuardia Main Campus", 40.7445, -73.9350),
                "Main Campus");
        // Position 3 of the action bar spinner must bring up a list that contains Bookstore.
        MapsScreens.selectSpinner(map, 3);
        MapsScreens.waitFor(map, "Bookstore");
        Screens.tapText(map.findViewById(R.id.content_fragment), "Bookstore");
        Activity detail = Screens.follow(MapsScreens.awaitStartedOf(MapsPointDetailActivity.class));
        MapsScreens.waitFor(detail, "Student Center");
        Screens.tapText(detail.getWindow().getDecorView(), "Student Center");

        // The link goes through the selector rather than straight to the map, carrying the
        // building name in the query extra.
        Intent link = MapsScreens.awaitStartedOf(MapsMapSelectorActivity.class);
        assertEquals("action_linking", link.getAction());
        assertEquals("Student Center", link.getStringExtra("query"));
        Activity selector = Screens.follow(link);
        // awaitMap waits for the map screen the selector starts on its own, with no tap in the
        // list.
        MapsMainActivity linked = MapsScreens.awaitMap(selector);
        assertEquals("action_linking", linked.getIntent().getAction());
        // Only the linked building is loaded: Bookstore is gone and exactly one map point remains.
        List<String> markers = MapsScreens.waitFor(linked, "Student Center");
        assertFalse(markers.toString(), markers.contains("Bookstore"));
        assertEquals(1, linked.getMapPoints().size());
    }
}
