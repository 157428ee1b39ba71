/*
 * Drives entry points other than the launcher, each after opening one campus's springboard: a
 * home-screen shortcut request, the row search widget, the widget's search box with its module
 * chooser, and the analytics queue fed by springboard taps. Results between activities are handed
 * over by hand with Robolectric's receiveResult, since no real activity stack runs, and started
 * intents are polled through Screens.awaitStarted.
 */
package com.melnofen.android.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melnofen.android.central.activity.SpringboardActivity;
import com.melnofen.android.central.activity.SpringboardShortcutActivity;
import com.melnofen.android.central.widgets.RowSearchWidgetActivity;
import com.melnofen.android.central.widgets.RowSearchWidgetPopupActivity;
import com.melnofen.android.central.widgets.RowSearchWidgetProvider;
import com.melnofen.android.courses.activity.CoursesMainActivity;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsDao;
import com.melnofen.android.mosaic_shared.analytics.ProcessAnalyticsEventRunnable;

import mosaicserver.MosaicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest extends ServerTestBase {

    @Test
    public void shortcutRequestReturnsTheChosenModuleShortcut() throws Exception {
        Screens.openSpringboard("LaGuardia Main Campus");
        // A launcher asks for a shortcut with ACTION_CREATE_SHORTCUT; the request activity answers
        // by starting the springboard for a result, which the next line takes.
        Activity request = Screens.start(SpringboardShortcutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT));
        Intent boardIntent = shadowOf(request).getNextStartedActivityForResult().intent;
        Activity board = Screens.follow(boardIntent);
        Screens.tapModule(board, "Student Portal");
        // In this mode the tap ends the springboard, whose result carries the shortcut.
        assertTrue(board.isFinishing());

        Intent shortcut = shadowOf(board).getResultIntent();
        // Delivers the springboard's result code and intent back to the request activity, as
        // Android would on finishing; the request then sets its own result for the launcher.
        shadowOf(request).receiveResult(boardIntent, shadowOf(board).getResultCode(), shortcut);
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
        // The shortcut's target views the module's web address and is named after the module
        // label.
        Intent target = shadowOf(request).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("http://portal.example.edu/", target.getDataString());
        assertEquals("Student Portal", shadowOf(request).getResultIntent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void searchWidgetStartsTheSearchBoxAndItsModuleSelector() throws Exception {
        Screens.openSpringboard("LaGuardia Main Campus");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Places an instance of the row search widget with its layout; getViewFor returns the
        // inflated view whose clicks fire the widget's intents.
        int id = widgets.createWidget(RowSearchWidgetProvider.class, R.layout.widget_search_row);
        View widget = widgets.getViewFor(id);

        widget.findViewById(R.id.widget_search_box).performClick();
        Intent search = Screens.awaitStarted(500);
        assertEquals(RowSearchWidgetActivity.class.getName(), search.getComponent().getClassName());

        widget.findViewById(R.id.widget_module_button).performClick();
        Activity box = Screens.follow(Screens.awaitStarted(500));
        // Robolectric gives no window focus on setup, so focus is given by hand; after it the box
        // has started the chooser popup for a result.
        box.onWindowFocusChanged(true);
        Intent popup = shadowOf(box).getNextStartedActivityForResult().intent;
        assertEquals(RowSearchWidgetPopupActivity.class.getName(), popup.getComponent().getClassName());
    }

    @Test
    public void searchWidgetSearchesTheChosenModuleAndRejectsShortQueries() throws Exception {
        Screens.openSpringboard("LaGuardia Main Campus");
        // With the widget_module_selector extra set, the box starts the chooser popup once
        // focused, as the next lines check.
        Activity box = Screens.start(RowSearchWidgetActivity.class, new Intent().putExtra("widget_module_selector", true));
        box.onWindowFocusChanged(true);
        Intent popupIntent = shadowOf(box).getNextStartedActivityForResult().intent;
        Activity popup = Screens.follow(popupIntent);
        popup.findViewById(R.id.widget_search_popup_module_icon4).performClick();
        assertTrue(popup.isFinishing());
        // The popup's result is handed back with no data intent; the hint check below shows the
        // chosen module still reaches the box.
        shadowOf(box).receiveResult(popupIntent, shadowOf(popup).getResultCode(), null);
        EditText text = (EditText) box.findViewById(R.id.widget_search_edittext);
        assertEquals("Search Courses", text.getHint().toString());

        // Two characters, under the three the box requires: a toast, and the box stays open.
        text.setText("in");
        box.findViewById(R.id.widget_search_button).performClick();
        assertEquals("Please enter at least 3 characters.", ShadowToast.getTextOfLatestToast());
        assertFalse(box.isFinishing());

        // Five characters pass: the box starts the courses module and finishes, and the course
        // list must then show a course.
        text.setText("intro");
        box.findViewById(R.id.widget_search_button).performClick();
        Intent search = Screens.awaitStarted(500);
        assertEquals(CoursesMainActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(box.isFinishing());
        Screens.awaitText(Screens.follow(search), "BIO 101");
    }

    @Test
    public void queuedAnalyticsEventsArePostedAndDeletedOnceMoreThanFiveWait() throws Exception {
        MosaicServer server = Screens.startServer();
        Activity board = Screens.openSpringboard("LaGuardia Main Campus");
        board = Screens.follow(new Intent(board, board.getClass())); // the launch after the opt-in reports the about button
        board.findViewById(R.id.about_button).performClick();
        for (String module : Arrays.asList("News", "Events", "Athletics", "Courses")) {
            Screens.tapModule(board, module);
        }
        // One 10 s deadline covers both polling loops, so a slow first wait leaves less time for
        // the second.
        long end = System.currentTimeMillis() + 10000;
        // Events are posted from the background, so the server's received list is polled until it
        // holds six or the deadline passes.
        while (server.analyticsEvents.size() < 6 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(server.analyticsEvents.toString(), server.analyticsEvents.containsAll(Arrays.asList(
                "TCStartSessionEvent", "Info Button Pressed", "CoreNews Opened", "Courses App Opened")));
        AnalyticsDao queue = AnalyticsDao.getAnalyticsDao(board);
        // Posted events leave the local queue in the background; the count is polled until it is
        // no greater than the threshold, and the assertion message lists any events still queued.
        while (queue.loadNumEvents() > ProcessAnalyticsEventRunnable.EVENT_THRESHOLD && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(queue.loadEvents().toString(), queue.loadNumEvents() <= ProcessAnalyticsEventRunnable.EVENT_THRESHOLD);
    }
}
