package com.melnofen.android.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.melnofen.android.central.activity.SpringboardActivity;
import com.melnofen.android.central.activity.SpringboardShortcutActivity;
import com.melnofen.android.central.widgets.RowSearchWidgetActivity;
import com.melnofen.android.central.widgets.RowSearchWidgetPopupActivity;
import com.melnofen.android.central.widgets.RowSearchWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    @Test
    public void shortcutRequestReturnsTheChosenModuleShortcut() throws Exception {
        Screens.openSpringboard("LaGuardia Main Campus");
        Activity request = Screens.start(SpringboardShortcutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT));
        Intent boardIntent = shadowOf(request).getNextStartedActivityForResult().intent;
        Activity board = Screens.follow(boardIntent);
        Screens.tapModule(board, "Student Portal");
        assertTrue(board.isFinishing());

        Intent shortcut = shadowOf(board).getResultIntent();
        shadowOf(request).receiveResult(boardIntent, shadowOf(board).getResultCode(), shortcut);
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
        Intent target = shadowOf(request).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("http://portal.example.edu/", target.getDataString());
        assertEquals("Student Portal", shadowOf(request).getResultIntent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void searchWidgetStartsTheSearchBoxAndItsModuleSelector() throws Exception {
        Screens.openSpringboard("LaGuardia Main Campus");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(RowSearchWidgetProvider.class, R.layout.widget_search_row);
        View widget = widgets.getViewFor(id);

        widget.findViewById(R.id.widget_search_box).performClick();
        Intent search = Screens.awaitStarted(500);
        assertEquals(RowSearchWidgetActivity.class.getName(), search.getComponent().getClassName());

        widget.findViewById(R.id.widget_module_button).performClick();
        Activity box = Screens.follow(Screens.awaitStarted(500));
        box.onWindowFocusChanged(true);
        Intent popup = shadowOf(box).getNextStartedActivityForResult().intent;
        assertEquals(RowSearchWidgetPopupActivity.class.getName(), popup.getComponent().getClassName());
    }
}
