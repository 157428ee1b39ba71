/*
 * Exercises the courses module against the test server from ServerTestBase. Each test opens a
 * campus springboard, taps Courses, and builds CoursesMainActivity from the intent that tap
 * started. It then drives the activity with search intents, list taps, action-bar navigation and
 * menu clicks, and reads what is shown through Screens. Every controller built is recorded in
 * opened so the @After hook can pause, stop and destroy it, and the @Before hook clears the DAO
 * singleton. The field courses holds the current main controller that search and openDetail act
 * on, so openCourses must run before them.
 */
package com.melnofen.android.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.courses.activity.CoursesDetailsActivity;
import com.melnofen.android.courses.activity.CoursesMainActivity;
import com.melnofen.android.courses.database.CoursesDao;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest extends ServerTestBase {

    /**
     * Id passed to the detail's shadow clickMenuItem. The same id toggles the favorite: the first
     * click gives the added toast and the second gives the removed toast.
     */
    private static final int FAVORITE_MENU_ITEM = 11;
    /**
     * Menu item id clicked on the main activity to empty the recent list; its value is used as
     * given.
     */
    private static final int CLEAR_RECENT_MENU_ITEM = 9958609;

    /**
     * Main and detail controllers in build order. JUnit makes a new instance for each test, so
     * this list only holds the current test's activities.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Null until openCourses runs. search, openDetail and the favorites test's pause and resume
     * all act on this controller.
     */
    private ActivityController<CoursesMainActivity> courses;

    /** A new process: the courses database helper is made again for this test's application. */
    @Before
    public void forgetDao() throws Exception {
        // The private static field is found by name, so renaming it in CoursesDao makes
        // getDeclaredField throw NoSuchFieldException and fails every test here.
        Field instance = CoursesDao.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // A null target is passed because the field is static.
        instance.set(null, null);
    }

    /** The user leaves the module (its activities end). */
    @After
    public void leaveCourses() {
        for (ActivityController<?> controller : opened) {
            // Each activity goes through the lifecycle in the order the framework uses when a
            // screen is left.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void browseCategoriesAndSubcategoriesDownToTheCourses() throws Exception {
        // Lists load after the activity opens. awaitText waits for the row first, because tapRow
        // throws at once when the row is absent.
        CoursesMainActivity main = openCourses("LaGuardia Main Campus");
        Screens.awaitText(main, "Natural Sciences");
        tapRow(main, "Natural Sciences");
        Screens.awaitText(main, "Biology");
        assertTrue(Screens.texts(main).contains("Chemistry"));
        tapRow(main, "Biology");
        Screens.awaitText(main, "BIO 210");
        List<String> texts = Screens.texts(main);
        assertTrue(texts.toString(), texts.contains("BIO 101") && texts.contains("Introduction to Biology"));

        tapRow(main, "BIO 101");
        // Only the started intent is checked here, through its three extras; no detail activity is
        // built. The id keeps a dash (BIO-101) while the title has a space.
        Intent detail = Screens.awaitStarted(1000);
        assertEquals(CoursesDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("BIO-101", detail.getStringExtra("COURSE_ID"));
        assertEquals("Introduction to Biology", detail.getStringExtra("COURSE_NAME"));
        assertEquals("BIO 101", detail.getStringExtra("COURSE_TITLE"));

        // Back to all categories from the navigation list; a category without courses says so.
        main.getSupportActionBar().setSelectedNavigationItem(0);
        Screens.awaitText(main, "Arts and Humanities");
        tapRow(main, "Arts and Humanities");
        Screens.awaitText(main, "History");
        tapRow(main, "History");
        // A category with no courses shows the empty-list text in place of rows.
        Screens.awaitText(main, "No courses");
    }

    @Test
    public void searchGroupsCoursesUnderTheirHeadersRejectsShortQueriesAndSaysWhenNoneFound() throws Exception {
        CoursesMainActivity main = openCourses("LaGuardia Main Campus");
        search("intro");
        Screens.awaitText(main, "CHEM 101");
        List<String> texts = Screens.texts(main);
        // The order check needs each header before its own course and the BIO group before the
        // CHEM group. For example, texts [BIO, BIO 101, CHEM, CHEM 101] give indexes 0 < 1 < 2 <
        // 3.
        int bio = texts.indexOf("BIO");
        int chem = texts.indexOf("CHEM");
        assertTrue(texts.toString(), bio >= 0 && bio < texts.indexOf("BIO 101") && texts.indexOf("BIO 101") < chem
                && chem < texts.indexOf("CHEM 101"));
        // BIO 210 showed while browsing but does not match the query, so search results must leave
        // it out.
        assertTrue(texts.toString(), !texts.contains("BIO 210"));

        // A two-letter query is refused with a toast. No awaitText follows, so the toast is read
        // right after search idles.
        search("ab");
        assertEquals("Please enter at least 3 characters to search.", ShadowToast.getTextOfLatestToast());

        search("xyz");
        // A query with no matches shows the empty text in the same list.
        Screens.awaitText(main, "No course found");
    }

    @Test
    public void detailShowsTermsCardsAndMeetingDaysAndItsLinksAct() throws Exception {
        openCourses("LaGuardia Main Campus");
        search("intro");
        // openDetail acts on the courses field that openCourses set, so that call's return value
        // is not needed here.
        CoursesDetailsActivity detail = openDetail("BIO 101");
        assertEquals("BIO 101", detail.getSupportActionBar().getTitle());
        assertEquals("Introduction to Biology", detail.getSupportActionBar().getSubtitle());
        Screens.awaitText(detail, "Fall 2026");
        List<String> texts = Screens.texts(detail);
        for (String shown : new String[] {"Section 01", "Contact", "Spring 2027", "Section 02", "Instructor", "Jane Smith",
                "Time", "9:00 AM - 10:15 AM", "Su", "M", "Tu", "W", "Th", "F", "Sa"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // Fall meets on Monday and Wednesday (NYNYNNN): those day cells are highlighted.
        int highlighted = detail.getResources().getColor(R.color.highlighted_text);
        View screen = detail.getWindow().getDecorView();
        // A highlighted day cell has a ColorDrawable background with that color. Sunday is not a
        // meeting day, so its cell has no background at all, hence the assertNull.
        assertEquals(highlighted, ((ColorDrawable) Screens.findText(screen, "M").getBackground()).getColor());
        assertEquals(highlighted, ((ColorDrawable) Screens.findText(screen, "W").getBackground()).getColor());
        assertNull(Screens.findText(screen, "Su").getBackground());

        // tapLink drains earlier started intents first, so each intent checked below belongs to
        // its own tap.
        Intent web = tapLink(detail, "Course syllabus");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example.edu/syllabus/bio101", web.getDataString());
        Intent mail = tapLink(detail, "jsmith@example.edu");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("jsmith@example.edu", mail.getData().getSchemeSpecificPart());
        Intent phone = tapLink(detail, "718-555-0101");
        assertEquals(Intent.ACTION_DIAL, phone.getAction());
        // The dial URI keeps only the digits: 718-555-0101 becomes tel:7185550101.
        assertEquals("tel:7185550101", phone.getDataString());
        // The query is the building part of the room text, C-Building from C-Building 245. Whether
        // an intent starts depends on the campus, so assertModuleLink checks both outcomes.
        assertModuleLink(detail, tapLink(detail, "C-Building 245"), InterModuleConstants.MAPS, InterModuleConstants.MAPS_LAUNCHER, "C-Building");
        // The instructor link queries the directory by surname: Smith from Jane Smith.
        assertModuleLink(detail, tapLink(detail, "Jane Smith"), InterModuleConstants.DIRECTORY, InterModuleConstants.DIRECTORY_LAUNCHER, "Smith");
    }

    @Test
    public void favoritesAddedFromTheDetailAreListedWithoutTheServerAndRemoved() throws Exception {
        CoursesMainActivity main = openCourses("LaGuardia Main Campus");
        search("intro");
        Screens.awaitText(main, "BIO 101");
        // The main activity is paused while the detail is in front and resumed after it, as the
        // lifecycle runs when one screen covers another.
        courses.pause();
        CoursesDetailsActivity detail = openDetail("BIO 101");
        shadowOf(detail).clickMenuItem(FAVORITE_MENU_ITEM);
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
        courses.resume();

        // With the server stopped, the favorites list can only come from stored data. The restart
        // sits in finally so later tests find the server up even when an assertion fails.
        Screens.stopServer();
        try {
            main.getSupportActionBar().setSelectedNavigationItem(CoursesMainActivity.FAVORITE_FRAGMENT);
            Screens.awaitText(main, "Introduction to Biology");
            assertTrue(Screens.texts(main).contains("BIO 101"));

            courses.pause();
            // The course is already a favorite, so the same menu id now removes it.
            detail = openDetail("BIO 101");
            shadowOf(detail).clickMenuItem(FAVORITE_MENU_ITEM);
            assertEquals("Removed from Favorites", ShadowToast.getTextOfLatestToast());
            courses.resume();
            // After the resume, the favorites list must show its empty text once its only entry is
            // gone.
            Screens.awaitText(main, "No favorites");
        } finally {
            Screens.startServer();
        }
    }

    @Test
    public void recentListsOpenedCoursesGroupingRepeatsAndClearEmptiesIt() throws Exception {
        CoursesMainActivity main = openCourses("LaGuardia Main Campus");
        search("intro");
        // BIO 101 is opened twice and CHEM 101 once. The recent list must show one BIO row counted
        // (2), placed after CHEM, which was opened last.
        openDetail("BIO 101");
        openDetail("BIO 101");
        openDetail("CHEM 101");

        main.getSupportActionBar().setSelectedNavigationItem(CoursesMainActivity.RECENT_FRAGMENT);
        Screens.awaitText(main, "BIO 101 (2)");
        List<String> texts = Screens.texts(main);
        // CHEM 101 must come before BIO 101 (2), so the latest opened course is listed first.
        assertTrue(texts.toString(), texts.indexOf("CHEM 101") >= 0 && texts.indexOf("CHEM 101") < texts.indexOf("BIO 101 (2)"));

        shadowOf(main).clickMenuItem(CLEAR_RECENT_MENU_ITEM);
        assertEquals("Recent items cleared", ShadowToast.getTextOfLatestToast());
        Screens.awaitText(main, "No recent courses");
    }

    @Test
    public void serverDownShowsTheErrorDialog() throws Exception {
        // The server is stopped before the module opens, so its first load fails and the error
        // dialog appears.
        Screens.stopServer();
        try {
            CoursesMainActivity main = openCourses("LaGuardia Continuing Education");
            DialogFragment dialog = Screens.awaitErrorDialog(main);
            assertTrue(Screens.texts(dialog.getView()).contains("The connection to the server was lost."));
        } finally {
            Screens.startServer();
        }
    }

    private CoursesMainActivity openCourses(String campus) throws Exception {
        // Started intents queued so far are drained, so an intent left from earlier in the test
        // cannot be taken for the module's.
        forgetStarted();
        Activity board = Screens.openSpringboard(campus);
        Intent intent = Screens.tapModule(board, "Courses");
        assertEquals(CoursesMainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume. The controller is kept so
        // search can deliver new intents and tests can pause and resume it.
        courses = Robolectric.buildActivity(CoursesMainActivity.class, intent).setup();
        opened.add(courses);
        return courses.get();
    }

    /** The search box hands the query to the (single-top) courses activity. */
    private void search(String query) {
        // newIntent hands the search to the running activity instead of building a new one.
        // Screens.idle then runs so the query is handled before the test reads the screen.
        courses.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        Screens.idle();
    }

    /** Taps the course in the courses activity's list and opens the detail it starts. */
    private CoursesDetailsActivity openDetail(String title) throws Exception {
        Screens.awaitText(courses.get(), title);
        tapRow(courses.get(), title);
        Intent intent = Screens.awaitStarted(1000);
        // The detail's controller joins opened, so it is destroyed after the test along with the
        // main activity.
        ActivityController<CoursesDetailsActivity> detail = Robolectric.buildActivity(CoursesDetailsActivity.class, intent).setup();
        opened.add(detail);
        return detail.get();
    }

    /** Forgets the activities started so far that the test did not follow (as the springboard's welcome screen). */
    private static void forgetStarted() {
        // The empty body is intended. Each getNextStartedActivity call removes one intent from the
        // application's queue, so looping until null empties it.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Taps the list row whose item has that title. */
    private static void tapRow(Activity activity, String title) {
        // The list is looked up under the content fragment's container, so lists elsewhere in the
        // window are ignored.
        ListView list = Screens.find(activity.findViewById(R.id.content_fragment), ListView.class);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Rows match on their adapter item's title, not on the visible text, so headers and
            // other item types never match.
            if (item instanceof ListItem && title.equals(((ListItem) item).getTitle())) {
                // No row view is passed, and position and id are both i.
                list.performItemClick(null, i, i);
                Screens.idle();
                return;
            }
        }
        // The failure message lists the texts on screen, to show which rows were there.
        throw new AssertionError("no row " + title + ": " + Screens.texts(activity));
    }

    /** Taps the detail row that shows the text; returns the intent it started, if any. */
    private static Intent tapLink(Activity activity, String text) throws InterruptedException {
        forgetStarted();
        Screens.tapText(activity.getWindow().getDecorView(), text);
        // Only 500 ms are waited. assertModuleLink takes a null result to mean that no intent was
        // started.
        return Screens.awaitStarted(500);
    }

    /** A maps or directory link opens that module when the campus has it, and says so when it has not. */
    private static void assertModuleLink(Activity activity, Intent started, InterModuleConstants.ModulePair module,
                                         String launcher, String query) {
        // The branch follows the current campus's app descriptor, so the same test passes whether
        // or not that campus offers the module.
        if (AppDescriptor.getAppDescriptor(activity).containsModuleInCurrentCampus(module.getModuleID())) {
            assertEquals(launcher, started.getComponent().getClassName());
            assertEquals(query, started.getStringExtra("query"));
        } else {
            assertNull(started);
            assertEquals("This campus does not have that module.", ShadowToast.getTextOfLatestToast());
        }
    }
}
