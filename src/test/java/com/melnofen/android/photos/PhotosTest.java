/*
 * Tests the photos module on one campus: category lists, the photo grid with its paged loading,
 * search, the full-screen viewer with swipes and menu actions, and the error dialog when the
 * server is stopped. openPhotos opens the activity from the springboard and stores its controller
 * so leavePhotos can end it after each test. The helpers read state straight from the views:
 * titles from the grid's adapter, the image ratio from the flipper's current view, and the options
 * menu once it holds more than one item.
 */
package com.melnofen.android.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.photos.activity.PhotosMainActivity;
import com.melnofen.android.photos.uiwrapper.PhotosViewObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest extends ServerTestBase {

    /**
     * Set only by openPhotos; it stays null in any test that does not open the module, which is
     * why leavePhotos checks it.
     */
    private ActivityController<PhotosMainActivity> photos;

    /** The user leaves the module (its activity ends, as on back to the springboard). */
    @After
    public void leavePhotos() {
        if (photos != null) {
            photos.pause().stop().destroy();
        }
    }

    @Test
    public void categoriesOpenTheirSubListAndAGridThatLoadsMoreUntilAllAreLoaded() throws Exception {
        Activity activity = openPhotos();
        Screens.awaitText(activity, "Campus Life");
        List<String> texts = Screens.texts(activity);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Life around the main campus", "Athletics")));
        // Workshops is not among this campus's photo categories.
        assertFalse(texts.contains("Workshops"));
        // The Athletics row shows its image view.
        assertEquals(View.VISIBLE, Screens.row(activity, "Athletics").findViewById(R.id.list_item_loading_image_view).getVisibility());

        Screens.tapRow(activity, "Campus Life");
        Screens.awaitText(activity, "Student Clubs");
        // Opening Campus Life replaces the top level, so Athletics is gone.
        assertFalse(Screens.texts(activity).contains("Athletics"));

        Screens.tapRow(activity, "Commencement 2013");
        // The grid loads three photos at a time: the first page shows 3 of 7, and the footer
        // offers more.
        Screens.awaitText(activity, "3 of 7 photos");
        assertTrue(Screens.texts(activity).contains("Load More Photos"));
        assertEquals(Arrays.asList("The Procession", "Valedictorian Speech", "Caps in the Air"), titles(activity));

        // Each footer click loads the next page: 3 + 3 = 6, then 6 + 1 = 7, after which the footer
        // is gone.
        activity.findViewById(R.id.more_photos_view).performClick();
        Screens.awaitText(activity, "6 of 7 photos");
        activity.findViewById(R.id.more_photos_view).performClick();
        Screens.awaitText(activity, "7 of 7 photos");
        assertFalse(Screens.texts(activity).contains("Load More Photos"));
        assertEquals(7, titles(activity).size());
        // Index 6 is the seventh photo, the only one loaded by the last page.
        assertEquals("Class of 2013", titles(activity).get(6));
    }

    @Test
    public void searchShowsTheMatchingPhotosOfTheCampusInTheGrid() throws Exception {
        Activity activity = openPhotos();
        Screens.awaitText(activity, "Campus Life");

        // The search runs through an ACTION_SEARCH intent delivered to the open activity.
        photos.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "class"));
        Screens.awaitText(activity, "3 of 3 photos");
        assertEquals(Arrays.asList("Valedictorian Speech", "Class of 2013", "Swim Meet"), titles(activity));
        // A header names the query as "Search: class".
        assertTrue(Screens.texts(activity).toString(), Screens.texts(activity).contains("Search: class"));
    }

    @Test
    public void photoOpensTheViewerWithNextPreviousDownloadAndItsLinks() throws Exception {
        SherlockFragmentActivity activity = openPhotos();
        Screens.awaitText(activity, "Campus Life");
        Screens.tapRow(activity, "Campus Life");
        Screens.awaitText(activity, "Commencement 2013");
        Screens.tapRow(activity, "Commencement 2013");
        Screens.awaitText(activity, "3 of 7 photos");

        GridView grid = Screens.find(activity.findViewById(R.id.content_fragment), GridView.class);
        // Clicks the first cell, position 0, The Procession, which opens the viewer.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Screens.awaitText(activity, "Graduates enter the arena");
        // The action bar title is the photo's title; the awaited text is its caption.
        assertEquals("The Procession", String.valueOf(activity.getSupportActionBar().getTitle()));
        // awaitMenu also waits for the image, since the menu only gains its items once the photo
        // has loaded.
        Menu menu = awaitMenu(activity);
        // A 640 by 480 image gives a ratio of about 1.333, checked to within 0.01.
        assertEquals(640f / 480f, shownImageRatio(activity), 0.01f);

        // A fling to the left shows the next photo in grid order, and the fling back to the right
        // returns to The Procession.
        swipe(activity, -1);
        Screens.awaitText(activity, "The valedictorian addresses the class");
        assertEquals("Valedictorian Speech", String.valueOf(activity.getSupportActionBar().getTitle()));
        swipe(activity, 1);
        Screens.awaitText(activity, "Graduates enter the arena");
        // The menu is fetched again because the shown photo changed and its items depend on the
        // loaded image.
        menu = awaitMenu(activity);

        clickMenu(activity, menu, "Copyright");
        assertEquals("http://www.example.edu/photos/copyright", Screens.awaitStarted(1000).getDataString());
        clickMenu(activity, menu, "Photo Details");
        Intent details = Screens.awaitStarted(1000);
        assertEquals(Intent.ACTION_VIEW, details.getAction());
        assertEquals("http://www.example.edu/photos/procession", details.getDataString());

        // Download records exactly one insert on the content resolver and then drops the item from
        // the rebuilt menu.
        clickMenu(activity, menu, "Download Photo");
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertFalse(menuTitles(awaitMenu(activity)).contains("Download Photo"));
    }

    @Test
    public void loadErrorsOfTheGridAndTheSearchShowTheErrorDialog() throws Exception {
        SherlockFragmentActivity activity = openPhotos();
        Screens.awaitText(activity, "Athletics");
        Screens.stopServer();
        try {
            Screens.tapRow(activity, "Athletics");
            // Dismissing and idling clears the grid's error dialog, so the dialog awaited next
            // must come from the search.
            awaitErrorDialog(activity).dismiss();
            Screens.idle();

            photos.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "class"));
            awaitErrorDialog(activity);
            // A failed search must not show a results count.
            assertFalse(Screens.texts(activity).toString(), Screens.texts(activity).contains("3 of 3 photos"));
        } finally {
            Screens.startServer();
        }
    }

    /**
     * Opens the springboard, taps Photos, checks the target class and builds the activity through
     * setup, keeping the controller for newIntent and leavePhotos.
     */
    private SherlockFragmentActivity openPhotos() throws Exception {
        Activity board = Screens.openSpringboard("LaGuardia Main Campus");
        Intent intent = Screens.tapModule(board, "Photos");
        assertEquals(PhotosMainActivity.class.getName(), intent.getComponent().getClassName());
        photos = Robolectric.buildActivity(PhotosMainActivity.class, intent).setup();
        return photos.get();
    }

    /** The error dialog, once shown, says that the server could not be reached. */
    private static DialogFragment awaitErrorDialog(SherlockFragmentActivity activity) throws InterruptedException {
        DialogFragment dialog = Screens.awaitErrorDialog(activity);
        // The message view's id comes from the core library's R, not this module's.
        TextView message = (TextView) dialog.getView().findViewById(com.melnofen.android.core.R.id.message);
        assertEquals("The connection to the server was lost.", message.getText().toString());
        return dialog;
    }

    /** The options menu as the system builds it, once the shown photo has loaded (its items need the image). */
    private static Menu awaitMenu(Activity activity) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Screens.idle();
            Menu menu = Screens.optionsMenu(activity);
            // Only one item means the photo has not loaded yet; polling continues every 50 ms for
            // up to 10 seconds.
            if (menu.size() > 1) {
                return menu;
            }
        }
        throw new AssertionError("no photo menu");
    }

    private static List<String> menuTitles(Menu menu) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            out.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        return out;
    }

    private static void clickMenu(Activity activity, Menu menu, String title) {
        // indexOf returns -1 when the title is missing, and the assertion then reports the titles
        // the menu does have.
        int index = menuTitles(menu).indexOf(title);
        assertTrue("no menu item " + title + ": " + menuTitles(menu), index >= 0);
        // Calls the activity's menu handler directly, as the system does when an options-panel
        // item is chosen.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(index));
        Screens.idle();
    }

    /** Width over height of the image the viewer shows. */
    private static float shownImageRatio(Activity activity) {
        ImageView image = (ImageView) ((ViewFlipper) activity.findViewById(R.id.image_flipper)).getCurrentView();
        // Intrinsic sizes are the drawable's own width and height, so 640 over 480 gives about
        // 1.33.
        return (float) image.getDrawable().getIntrinsicWidth() / image.getDrawable().getIntrinsicHeight();
    }

    /** A fling across the shown photo: to the left (-1) for the next one, to the right (1) for the previous one. */
    private static void swipe(Activity activity, int direction) {
        View image = ((ViewFlipper) activity.findViewById(R.id.image_flipper)).getCurrentView();
        // Left flings start at x=500 and right flings at x=20, so five 80-pixel steps of 400 in
        // total stay on screen: 500 to 100, or 20 to 420.
        float from = direction < 0 ? 500 : 20;
        float step = direction * 80;
        // All events share one down time; the moves come 10 ms apart and the up at 60 ms, which
        // makes a fast fling.
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 200, 0));
        for (int i = 1; i <= 5; i++) {
            image.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from + i * step, 200, 0));
        }
        image.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, from + 5 * step, 200, 0));
        Screens.idle();
    }

    /** The titles of the photos in the grid. */
    private static List<String> titles(Activity activity) {
        GridView grid = Screens.find(activity.findViewById(R.id.content_fragment), GridView.class);
        List<String> out = new ArrayList<>();
        // Reads the adapter rather than the visible children, so photos scrolled out of view are
        // counted too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((PhotosViewObject) grid.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }
}
