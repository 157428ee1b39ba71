/*
 * Checks the place categories of Main Campus through the category spinner, its subcategory dialog,
 * the filter dialog, and place lists refreshed from the server. The first test narrows the shown
 * places step by step, with each filter adding to the one before, and reads the result as screen
 * texts. The second test backdates the place list's last update and then compares spinner entry
 * counts.
 */
package com.melnofen.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapSelectorActivity;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsPlacesTest extends ServerTestBase {

    @Test
    public void aCategoryShowsItsPlacesAndItsSubcategoriesAndTheFilterHidesClosedOrFarPlaces() throws Exception {
        MapsMainActivity map = MapsScreens.chooseMap(MapsScreens.openSelector("LaGuardia Main Campus", 40.7420, -73.9390),
                "Main Campus");

        // Spinner entry 2 opens a subcategory dialog that includes Cafes. Its Show all Dining row
        // puts the whole category on the map: Espresso Corner, Main Hall Cafeteria and Campus
        // Cafe, but not Bookstore.
        MapsScreens.selectSpinner(map, 2);
        Dialog subcategories = ShadowDialog.getLatestDialog();
        assertTrue(Screens.findText(subcategories.getWindow().getDecorView(), "Cafes") != null);
        MapsScreens.tapRow(subcategories.getWindow().getDecorView(), "Show all Dining");
        List<String> markers = MapsScreens.waitFor(map, "Espresso Corner");
        assertTrue(markers.toString(), markers.containsAll(Arrays.asList("Main Hall Cafeteria", "Campus Cafe")));
        assertFalse(markers.toString(), markers.contains("Bookstore"));

        shadowOf(map).clickMenuItem(MapsScreens.MENU_FILTER);
        Screens.idle();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((CheckBox) filter.findViewById(R.id.chkHideClosedPlaces)).performClick();
        filter.dismiss();
        Screens.idle();
        markers = Screens.texts(map);
        assertTrue(markers.toString(), markers.containsAll(Arrays.asList("Main Hall Cafeteria", "Espresso Corner")));
        assertFalse(markers.toString(), markers.contains("Campus Cafe"));

        shadowOf(map).clickMenuItem(MapsScreens.MENU_FILTER);
        Screens.idle();
        filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.spnFilterByDistance)).setSelection(1);
        Screens.idle();
        filter.dismiss();
        Screens.idle();
        shadowOf(map).clickMenuItem(MapsScreens.MENU_LIST_VIEW);
        MapsScreens.waitFor(map, "0.2 mi away");
        List<String> rows = Screens.texts(map);
        assertTrue(rows.toString(), rows.contains("Espresso Corner"));
        assertFalse(rows.toString(), rows.contains("Main Hall Cafeteria"));
        assertFalse(rows.toString(), rows.contains("Campus Cafe"));
    }

    @Test
    public void placesRefreshedAnHourLaterAreListedOnce() throws Exception {
        MapsMainActivity map = MapsScreens.chooseMap(MapsScreens.openSelector("LaGuardia Main Campus", 40.7420, -73.9390),
                "Main Campus");
        // The spinner's entry count before the refresh, kept to compare with the count after it.
        int entries = MapsScreens.spinner(map).getAdapter().getCount();
        Calendar anHourAgo = Calendar.getInstance();
        // Going back 61 minutes makes the last place-list update for the selected map just over an
        // hour old. Choosing the map again then refreshes the places, and an unchanged entry count
        // shows that no entries were added twice.
        anHourAgo.add(Calendar.MINUTE, -61);
        ((MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs())
                .setLastUpdatedPlaceList(MapsMapSelectorActivity.getSelectedMap().getId(), anHourAgo.getTime());
        Activity selector = Screens.follow(new Intent(map, MapsMapSelectorActivity.class));
        MapsScreens.waitFor(selector, "Main Campus");
        MapsMainActivity again = MapsScreens.chooseMap(selector, "Main Campus");
        assertEquals(entries, MapsScreens.spinner(again).getAdapter().getCount());
    }
}
