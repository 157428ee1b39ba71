/*
 * Robolectric test of the map search flow: it picks a map, asks the building suggestion provider
 * for matches to a prefix, and opens the suggested building through an intent. It then searches
 * for a term with no match on that map, accepts the dialog offering another map, and checks the
 * rows in list view. Each wait polls with Screens.idle and fails after 20 seconds.
 */
package com.melnofen.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.maps.activity.MapsMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsSearchTest extends ServerTestBase {

    @Test
    public void aSuggestionShowsThatBuildingAndASearchWithoutMatchesOffersTheNextMap() throws Exception {
        // Opens the selector at the given coordinates and chooses the "Main Campus" map.
        MapsMainActivity map = MapsScreens.chooseMap(MapsScreens.openSelector("LaGuardia Main Campus", 40.7452, -73.9200),
                "Main Campus");

        // the search dialog's suggestions for what is typed, as Android asks the searchable's provider
        Cursor suggestions = map.getContentResolver().query(
                Uri.parse("content://com.melnofen.android.maps.buildinglist/search_suggest_query/Lib"), null, null, null, null);
        // Exactly one suggestion must match "Lib", so a second building with that prefix would
        // fail here.
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("Library Hall", suggestions.getString(suggestions.getColumnIndex("suggest_text_1")));
        // Builds a VIEW intent from the suggestion's data URI, as happens when a suggestion is
        // tapped.
        Intent picked = new Intent(Intent.ACTION_VIEW,
                Uri.parse(suggestions.getString(suggestions.getColumnIndex("suggest_intent_data"))));
        MapsScreens.newIntent(map, picked);
        List<String> markers = MapsScreens.waitFor(map, "Library Hall");
        // The list's toString serves as the failure message.
        assertFalse(markers.toString(), markers.contains("Main Hall"));

        MapsScreens.search(map, "Pavilion");
        // Checks every 50 ms, running queued work first, until the latest dialog exists and is
        // showing.
        for (long end = System.currentTimeMillis() + 20000; ShadowAlertDialog.getLatestAlertDialog() == null
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing(); Thread.sleep(50)) { // the accepted opt-in is closed
            Screens.idle();
            assertTrue(System.currentTimeMillis() < end);
        }
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No results on this map. Search Campus Grounds instead?", shadowOf(offer).getMessage().toString());
        // Pressing the positive button accepts the offer, so the map should switch to "Campus
        // Grounds".
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapsScreens.waitFor(map, "Campus Grounds");
        // Same polling, until getMapPoints is non-null and non-empty.
        for (long end = System.currentTimeMillis() + 20000; map.getMapPoints() == null || map.getMapPoints().isEmpty(); Thread.sleep(50)) {
            Screens.idle();
            assertTrue(System.currentTimeMillis() < end);
        }
        shadowOf(map).clickMenuItem(MapsScreens.MENU_LIST_VIEW);
        List<String> rows = MapsScreens.waitFor(map, "East Pavilion");
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("West Pavilion", "Campus Grounds")));
    }
}
