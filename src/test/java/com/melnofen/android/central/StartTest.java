/*
 * Runs the app's launch path and checks each screen that appears. The launcher activity is started
 * with an empty intent, and the intent it starts must target the campus picker. That picker is
 * then built with Screens.follow, and its two campus rows are read. Tapping the first row must
 * start the springboard, whose labels include the website and learn entries. Each step turns the
 * intent the previous screen started into the next activity, so the calls follow the order in
 * which the screens appear.
 */
package com.melnofen.android.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melnofen.android.central.activity.ChooseCampusActivity;
import com.melnofen.android.central.activity.ChooseCampusHelperActivity;
import com.melnofen.android.central.activity.SpringboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsCampusPickerThenTheChosenCampusSpringboard() throws Exception {
        Screens.start(ChooseCampusActivity.class, new Intent());
        // The launcher is not inspected itself; only the intent it starts matters. That first
        // start gets 10000 ms, and the later tap gets 1000 ms.
        Intent picker = Screens.awaitStarted(10000);
        assertEquals(ChooseCampusHelperActivity.class.getName(), picker.getComponent().getClassName());

        ChooseCampusHelperActivity helper = (ChooseCampusHelperActivity) Screens.follow(picker);
        ListView list = helper.getListView();
        // Exactly two rows are expected, so a third campus would fail here before the name checks
        // run.
        assertEquals(2, list.getAdapter().getCount());
        List<String> campuses = Screens.texts(helper);
        assertTrue(campuses.toString(), campuses.contains("LaGuardia Main Campus"));
        assertTrue(campuses.toString(), campuses.contains("LaGuardia Continuing Education"));

        // Row 0 is tapped, so the springboard checks below must hold for whichever campus sorts
        // first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent springboard = Screens.awaitStarted(1000);
        assertEquals(SpringboardActivity.class.getName(), springboard.getComponent().getClassName());
        Activity board = Screens.follow(springboard);
        List<String> labels = Screens.texts(board);
        assertTrue(labels.toString(), labels.contains("Campus Website"));
        assertTrue(labels.toString(), labels.contains("Learn"));
    }
}
