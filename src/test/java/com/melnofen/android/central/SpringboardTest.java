/*
 * Checks the springboard's first-run behaviour and its menus: the welcome screen and opt-in dialog
 * that show only on the first launch, changing campus from the options menu, and the about screen
 * with its links and licence list. Each test starts from the launcher through Screens, which
 * resets the app's static state, and checks started intents with awaitStarted.
 */
package com.melnofen.android.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.central.activity.AboutActivity;
import com.melnofen.android.central.activity.ChooseCampusActivity;
import com.melnofen.android.central.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpringboardTest {

    @Test
    public void welcomeShowsOnFirstRunOnlyAndATapClosesIt() throws Exception {
        Activity board = Screens.openSpringboard("LaGuardia Main Campus");
        // On the first run, once the opt-in is accepted, the springboard starts the welcome
        // screen.
        Intent welcome = Screens.awaitStarted(1000);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        Activity screen = Screens.follow(welcome);
        // A single touch-down at (1, 1) on the image is enough to close the welcome screen.
        screen.findViewById(R.id.welcome_image_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(screen.isFinishing());

        // A second launch of the same springboard; nothing is started within 200 ms, so the
        // welcome does not return.
        Screens.follow(new Intent(board, board.getClass()));
        assertNull(Screens.awaitStarted(200));
    }

    @Test
    public void theOptInShowsOnTheFirstLaunchOnlyAndContinuesOnceAccepted() throws Exception {
        Activity board = Screens.launchSpringboard("LaGuardia Main Campus");
        Dialog optIn = ShadowDialog.getLatestDialog();
        assertTrue(optIn.isShowing());
        View goOn = optIn.findViewById(R.id.continue_button);
        // Continue stays disabled until the accept box is checked.
        assertFalse(goOn.isEnabled());
        ((CheckBox) optIn.findViewById(R.id.accept)).setChecked(true);
        goOn.performClick();
        assertFalse(optIn.isShowing());

        Screens.follow(new Intent(board, board.getClass()));
        // Only the first opt-in dialog was ever shown, so the relaunch did not show it again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void changeCampusFromTheMenuShowsThePickerThenTheOtherCampus() throws Exception {
        Activity board = Screens.openSpringboard("LaGuardia Main Campus");
        // Takes the first run's welcome intent off the started list, so the next wait returns the
        // campus chooser.
        Screens.awaitStarted(200);
        // Picks the options item by id; the chooser must be the next activity started.
        shadowOf(board).clickMenuItem(1523);
        Intent chooser = Screens.awaitStarted(1000);
        assertEquals(ChooseCampusActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser starts the picker list as on first launch; row 1 is the second campus.
        Screens.follow(chooser);
        Activity picker = Screens.follow(Screens.awaitStarted(1000));
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        list.performItemClick(null, 1, 1);
        Activity other = Screens.follow(Screens.awaitStarted(1000));
        List<String> labels = Screens.texts(other);
        assertTrue(labels.toString(), labels.containsAll(List.of("Learn", "Maps")));
        // The other campus's springboard lacks the first campus's website module and shows no
        // label Unknown.
        assertFalse(labels.toString(), labels.contains("Campus Website"));
        assertFalse(labels.toString(), labels.contains("Unknown"));
    }

    @Test
    public void aboutShowsTheCampusLinksVersionAndLicences() throws Exception {
        Activity board = Screens.openSpringboard("LaGuardia Main Campus");
        // Drains the welcome intent first, as in the campus test.
        Screens.awaitStarted(200);
        board.findViewById(R.id.about_button).performClick();
        Activity about = Screens.follow(Screens.awaitStarted(1000));
        assertEquals(AboutActivity.class, about.getClass());
        List<String> texts = Screens.texts(about);
        assertTrue(texts.toString(), texts.contains("Version 1.0"));

        // One touch-down event is reused for both links; it is enough to trigger each.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        about.findViewById(R.id.about_link).dispatchTouchEvent(touch);
        assertEquals("http://www.example.edu/about", Screens.awaitStarted(500).getDataString());
        about.findViewById(R.id.support_email).dispatchTouchEvent(touch);
        Intent mail = Screens.awaitStarted(500);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.edu", mail.getDataString());

        shadowOf(about).clickMenuItem(9982608);
        // Runs the looper so the licences dialog opened by the menu item is shown before it is
        // read.
        Screens.awaitStarted(200);
        ListView licences = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        String[] names = about.getResources().getStringArray(R.array.component_names);
        assertEquals(names.length, licences.getAdapter().getCount());
        // Builds the first row fresh from the adapter, with no view to reuse, to read its
        // component name.
        TextView first = (TextView) licences.getAdapter().getView(0, null, licences).findViewById(R.id.component);
        assertEquals(names[0], first.getText().toString());
    }
}
