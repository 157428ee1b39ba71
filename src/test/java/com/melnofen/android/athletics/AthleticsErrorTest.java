package com.melnofen.android.athletics;

import static com.melnofen.android.athletics.AthleticsScreens.selectTab;
import static com.melnofen.android.athletics.AthleticsScreens.waitForText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.melnofen.android.athletics.activity.AthleticsTabActivity;
import com.melnofen.android.central.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AthleticsErrorTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Screens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Screens.stopServer();
    }

    @Test
    public void aTabWhoseDataCannotBeHadShowsTheErrorDialog() throws Exception {
        AthleticsTabActivity tabs = AthleticsScreens.openTeam("LaGuardia Main Campus", "Basketball", "Men's Basketball");
        waitForText(tabs, "Tigers win home opener");

        Screens.stopServer();
        selectTab(tabs, 2);
        DialogFragment error = null;
        long end = System.currentTimeMillis() + 60000;
        while (error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            error = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("BbErrorDialog");
            Thread.sleep(50);
        }
        assertNotNull("no error dialog", error);
        assertTrue(error.getDialog().isShowing());
        assertTrue(Screens.texts(tabs).toString(), !Screens.texts(tabs).contains("Win"));
    }
}
