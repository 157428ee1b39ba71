/*
 * Checks that a team tab whose data cannot be loaded shows the error dialog: the News tab loads
 * while the test server runs, then the server is stopped and the Scores tab is opened.
 */
package com.melnofen.android.athletics;

import static com.melnofen.android.athletics.AthleticsScreens.selectTab;
import static com.melnofen.android.central.Screens.awaitText;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;

import com.melnofen.android.athletics.activity.AthleticsTabActivity;
import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AthleticsErrorTest extends ServerTestBase {

    @Test
    public void aTabWhoseDataCannotBeHadShowsTheErrorDialog() throws Exception {
        AthleticsTabActivity tabs = AthleticsScreens.openTeam("LaGuardia Main Campus", "Basketball", "Men's Basketball");
        awaitText(tabs, "Tigers win home opener");

        // From here on requests fail; the dialog is given up to a minute to appear, and no result
        // rows may show.
        Screens.stopServer();
        selectTab(tabs, 2);
        DialogFragment error = Screens.awaitErrorDialog(tabs, 60000);
        assertTrue(error.getDialog().isShowing());
        assertTrue(Screens.texts(tabs).toString(), !Screens.texts(tabs).contains("Win"));
    }
}
