/*
 * Checks how the maps screens behave when a building is missing, the stored list is stale, or the
 * server is unreachable. Each test opens the LaGuardia Main Campus selector and chooses Main
 * Campus through MapsScreens. From there, one test searches for a building the map lacks. Another
 * backdates the building list's last update while the server is stopped. The third stops the
 * server before opening a point's detail.
 */
package com.melnofen.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.network.ResponseCache;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapSelectorActivity;
import com.melnofen.android.maps.activity.MapsPointDetailActivity;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsErrorsTest extends ServerTestBase {

    /** A test stops the server: the next one finds it up again. */
    @Before
    public void restartServer() throws Exception {
        Screens.startServer();
    }

    @Test
    public void aBuildingNotMarkedForTheMapIsNotFoundAndDecliningTheNextMapKeepsThisOne() throws Exception {
        MapsMainActivity map = MapsScreens.chooseMap(MapsScreens.openSelector("LaGuardia Main Campus", 40.7445, -73.9350),
                "Main Campus");
        // Garage gives no point on Main Campus. The loop waits for an alert dialog to be showing,
        // polling every 50 ms for up to 20 s.
        MapsScreens.search(map, "Garage");
        for (long end = System.currentTimeMillis() + 20000; ShadowAlertDialog.getLatestAlertDialog() == null
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing(); Thread.sleep(50)) { // the accepted opt-in is closed
            Screens.idle();
            assertTrue(System.currentTimeMillis() < end);
        }
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button declines the offer. Afterwards the dialog must be closed, the
        // screen's only text must still be Main Campus, and the map must have no points.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertFalse(offer.isShowing());
        assertEquals(Arrays.asList("Main Campus"), Screens.texts(map));
        assertTrue(map.getMapPoints().isEmpty());
    }

    @Test
    public void aBuildingListThatCannotBeRefreshedKeepsTheStoredBuildings() throws Exception {
        MapsMainActivity map = MapsScreens.chooseMap(MapsScreens.openSelector("LaGuardia Main Campus", 40.7445, -73.9350),
                "Main Campus");
        MapsScreens.search(map, "Library");
        MapsScreens.waitFor(map, "Library Hall");

        Screens.stopServer();
        ResponseCache.getInstance().clearEntries(); // a week later, a new process, and no network
        Calendar lastWeek = Calendar.getInstance();
        // Going back eight days makes the selected map's last building-list update more than a
        // week old. Choosing the map again therefore has to try a refresh that the stopped server
        // cannot answer.
        lastWeek.add(Calendar.DAY_OF_YEAR, -8);
        ((MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs())
                .setLastUpdatedBuildingList(MapsMapSelectorActivity.getSelectedMap().getId(), lastWeek.getTime());
        // A fresh selector and map are opened through an Intent. Finding Library Hall again shows
        // that the stored buildings were kept.
        Activity selector = Screens.follow(new Intent(map, MapsMapSelectorActivity.class));
        MapsScreens.waitFor(selector, "Main Campus");
        MapsMainActivity again = MapsScreens.chooseMap(selector, "Main Campus");
        MapsScreens.search(again, "Library");
        MapsScreens.waitFor(again, "Library Hall");
    }

    @Test
    public void withTheServerDownADetailShowsTheErrorAndTheSelectorTheStoredMaps() throws Exception {
        Activity selector = MapsScreens.openSelector("LaGuardia Main Campus", 40.7445, -73.9350);
        // The chosen map's configuration is saved as 955_map_config.xml in the private
        // map_data_root dir. The file must exist once the map has been chosen with the server up.
        File stored = new File(selector.getDir("map_data_root", Context.MODE_PRIVATE), "955_map_config.xml");
        MapsMainActivity map = MapsScreens.chooseMap(selector, "Main Campus");
        assertTrue(stored.exists());
        MapsScreens.search(map, "Main Hall");
        MapsScreens.waitFor(map, "Main Hall Cafeteria");

        Screens.stopServer();
        // With the server stopped, tapping Main Hall starts MapsPointDetailActivity. Within 20 s
        // it must show an error dialog containing Network Error, and the detail screen must not
        // show the Information text.
        Screens.tapText(map.findViewById(R.id.content_fragment), "Main Hall");
        MapsPointDetailActivity detail = (MapsPointDetailActivity) Screens.follow(
                MapsScreens.awaitStartedOf(MapsPointDetailActivity.class));
        DialogFragment error = Screens.awaitErrorDialog(detail, 20000);
        assertNotNull(Screens.findText(error.getDialog().getWindow().getDecorView(), "Network Error"));
        assertFalse(Screens.texts(detail).contains("Information"));

        // A selector opened afterwards, with the server still stopped, must list both Main Campus
        // and Campus Grounds.
        Activity again = Screens.follow(new Intent(detail, MapsMapSelectorActivity.class));
        List<String> maps = MapsScreens.waitFor(again, "Campus Grounds");
        assertTrue(maps.toString(), maps.containsAll(Arrays.asList("Main Campus", "Campus Grounds")));
    }
}
