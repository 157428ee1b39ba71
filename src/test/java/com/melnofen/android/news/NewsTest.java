/*
 * Exercises the news module through its screens and its home-screen widget, against a server the
 * tests can stop and start. Activity tests open the module from the springboard with openNews,
 * which keeps the controller in the news field so leaveNews can pause, stop and destroy the
 * activity afterwards. The widget tests bind a fixed id, deliver the update broadcast and then run
 * the update service by hand with runService, because Robolectric only records started services.
 * awaitWidget then polls the views rendered for that id until the expected headline and page
 * number appear.
 */
package com.melnofen.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.mosaic_shared.util.MosaicBroadcaster;
import com.melnofen.android.news.activity.NewsMainActivity;
import com.melnofen.android.news.widgets.NewsWidgetMediumProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends ServerTestBase {

    /**
     * The widget is bound under this id, and widget() reads the views rendered for it, so binding
     * and lookup must use the same value.
     */
    private static final int WIDGET_ID = 7;

    /**
     * Set only by openNews; a test that never opens the activity leaves it null, which is why
     * leaveNews checks it.
     */
    private ActivityController<NewsMainActivity> news;

    /** The user leaves the module (its activity ends, as on back to the springboard). */
    @After
    public void leaveNews() {
        if (news != null) {
            news.pause().stop().destroy();
        }
    }

    @Test
    public void categoryWithChildrenOpensItsSubListAndLeafItsArticles() throws Exception {
        Activity activity = openNews("LaGuardia Main Campus");
        Screens.awaitText(activity, "Campus News");
        // The top-level categories are listed, so Athletics and Arts appear beside Campus News.
        assertTrue(Screens.texts(activity).containsAll(Arrays.asList("Athletics", "Arts")));

        Screens.tapRow(activity, "Campus News");
        Screens.awaitText(activity, "Student Life");
        assertTrue(Screens.texts(activity).contains("Academics"));
        // Opening Campus News replaces the top-level list with its children, so Athletics must be
        // gone.
        assertFalse(Screens.texts(activity).contains("Athletics"));

        Screens.tapRow(activity, "Academics");
        Screens.awaitText(activity, "New nursing lab opens");
        View nursing = Screens.row(activity, "New nursing lab opens");
        List<String> texts = Screens.texts(nursing);
        // A row's texts are the headline, the summary and a relative date at indices 0, 1 and 2;
        // the date ends in " ago".
        assertEquals("The simulation lab gives nursing students hands-on practice.", texts.get(1));
        assertTrue(texts.toString(), texts.get(2).endsWith(" ago"));
        // One row shows its image view and the other hides it, so both visibility states of the
        // same row layout are checked.
        assertEquals(View.VISIBLE, nursing.findViewById(R.id.list_item_loading_image_view).getVisibility());
        assertEquals(View.GONE, Screens.row(activity, "Peer tutors wanted for the fall").findViewById(R.id.list_item_loading_image_view).getVisibility());
        assertTrue(Screens.texts(activity).contains("Library extends its exam hours"));
        // Only the Academics articles are listed; the Tigers article belongs to another category
        // and must be absent.
        assertFalse(Screens.texts(activity).contains("Tigers win the conference final"));
    }

    @Test
    public void latestNewsShowsRecentArticlesWithChipsAndAChipOpensItsCategory() throws Exception {
        SherlockFragmentActivity activity = openNews("LaGuardia Main Campus");
        Screens.awaitText(activity, "Campus News");

        // Selects navigation item 1 of the action bar, the latest-news view; the screen opens on
        // the category list.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        Screens.awaitText(activity, "Tigers win the conference final");
        List<String> texts = Screens.texts(activity);
        // Recent articles carry category chips, so category names appear as texts; the library
        // article is not among the recent ones.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Peer tutors wanted for the fall", "Student Life", "Academics", "Athletics")));
        assertFalse(texts.contains("Library extends its exam hours"));

        // The chip is searched only inside the Tigers row's category container, so a same-named
        // chip on another row cannot be clicked.
        View chip = Screens.findText(Screens.row(activity, "Tigers win the conference final").findViewById(R.id.article_category_container), "Athletics");
        chip.performClick();
        // The Tigers headline shows in both lists. Waiting for the tutoring article to disappear
        // first proves the view changed before the headline is checked again.
        Screens.awaitGone(activity, "Peer tutors wanted for the fall");
        Screens.awaitText(activity, "Tigers win the conference final");
    }

    @Test
    public void searchShowsMatchesInSectionsAndTooShortQueryTheMessage() throws Exception {
        Activity activity = openNews("LaGuardia Main Campus");
        Screens.awaitText(activity, "Campus News");

        // Delivers the query as a new ACTION_SEARCH intent to the running activity, as the search
        // dialog would.
        news.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "students"));
        Screens.awaitText(activity, "New nursing lab opens");
        // Results are grouped: each category header comes before its matching articles, and each
        // headline is followed by its summary. withoutDates drops the relative dates, whose text
        // depends on when the test runs.
        assertEquals(Arrays.asList("Student Life", "Peer tutors wanted for the fall", "Students who tutor earn credit and a stipend.",
                "Academics", "New nursing lab opens", "The simulation lab gives nursing students hands-on practice."),
                withoutDates(Screens.texts(activity.findViewById(R.id.content_fragment))));

        news.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ab"));
        // Two characters are below the three-character minimum, so the query is rejected with a
        // toast.
        assertEquals("Please enter at least 3 characters to search news.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void articleOpensItsUrlAndOneWithoutUrlShowsTheMessage() throws Exception {
        Activity activity = openNews("LaGuardia Main Campus");
        Screens.awaitText(activity, "Athletics");

        Screens.tapRow(activity, "Athletics");
        Screens.awaitText(activity, "Tigers win the conference final");
        Screens.tapRow(activity, "Tigers win the conference final");
        // Tapping an article with a link starts a VIEW intent for its URL; the test waits up to
        // 1000 ms for it to be recorded.
        Intent opened = Screens.awaitStarted(1000);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://news.example.edu/tigers-final", opened.getDataString());

        // Back returns from the Athletics articles to the category list, where Arts can be tapped.
        activity.onBackPressed();
        Screens.awaitText(activity, "Arts");
        Screens.tapRow(activity, "Arts");
        Screens.awaitText(activity, "Student art show opens in the gallery");
        Screens.tapRow(activity, "Student art show opens in the gallery");
        // An article without a link shows a toast instead of starting anything.
        assertEquals("This article has no link.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void widgetShowsARecentHeadlineStepsThroughRefreshesAndOpensTheArticle() throws Exception {
        Screens.openSpringboard("LaGuardia Main Campus");
        Application app = RuntimeEnvironment.getApplication();
        ComponentName provider = new ComponentName(app, NewsWidgetMediumProvider.class);
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA);
        // Checks that the manifest registers the provider as a widget whose provider metadata is
        // the medium info XML.
        assertEquals(R.xml.widget_news_medium_info, receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // Choosing the campus asked the widgets to update: the provider started the update service, which loads the news.
        ServiceController<NewsWidgetMediumProvider.NewsWidgetUpdateService> service = runService(null);
        // Waits for the module's RSS-widget update broadcast before the widget is placed.
        awaitBroadcast(MosaicBroadcaster.BC_UPDATE_RSS_WIDGET);

        // The home screen places the widget: it binds an id and the system asks the provider for an update.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(WIDGET_ID, provider);
        // setComponent delivers the update broadcast straight to the provider with the bound id,
        // which starts the update service again.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {WIDGET_ID}));
        // Passing the existing controller reuses the one service instance and feeds it the newly
        // recorded intent.
        runService(service);
        // Page 1 shows the most recent article, and the total counts the 5 recent articles.
        awaitWidget("Tigers win the conference final", "1");
        assertEquals("5", widgetText(R.id.widget_news_page_number_total));
        assertEquals("The basketball team beat Bronx 71-64 in overtime.", widgetText(R.id.news_widget_body_text));

        // Every widget button starts the update service again, so each click is followed by
        // runService before the widget is checked.
        clickWidget(R.id.widget_news_next);
        runService(service);
        awaitWidget("Peer tutors wanted for the fall", "2");
        clickWidget(R.id.widget_news_previous);
        runService(service);
        awaitWidget("Tigers win the conference final", "1");

        clickWidget(R.id.widget_news_next);
        runService(service);
        awaitWidget("Peer tutors wanted for the fall", "2");
        // Refresh returns to page 1 from page 2 and keeps the total at 5.
        clickWidget(R.id.widget_news_refresh_button);
        runService(service);
        awaitWidget("Tigers win the conference final", "1");
        assertEquals("5", widgetText(R.id.widget_news_page_number_total));

        // Tapping the headline starts a VIEW intent for the shown article's URL, recorded on the
        // application.
        clickWidget(R.id.news_widget_headlines_text);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://news.example.edu/tigers-final", opened.getDataString());
    }

    @Test
    public void serverDownShowsTheErrorDialogAndTheWidgetNoNews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The widget is bound before the campus is chosen, so the update that choosing triggers
        // already has an id to draw on.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(WIDGET_ID, new ComponentName(app, NewsWidgetMediumProvider.class));
        Screens.stopServer();
        try {
            SherlockFragmentActivity activity = openNews("LaGuardia Continuing Education");
            DialogFragment dialog = Screens.awaitErrorDialog(activity);
            assertEquals("The connection to the server was lost.", Screens.texts(dialog.getView()).get(0));

            // Choosing the campus asked the widget to update: its service finds no server.
            runService(null);
            // Without a server, the widget shows the no-news text and an empty page number.
            awaitWidget("No recent news", "");
        } finally {
            // Restarting in finally keeps the server up for later tests even when an assertion
            // above fails.
            Screens.startServer();
        }
    }

    /**
     * Opens the springboard for the given campus, taps News and checks the intent targets
     * NewsMainActivity. It then builds the activity from that intent through setup and keeps the
     * controller for newIntent calls and for leaveNews.
     */
    private SherlockFragmentActivity openNews(String campus) throws Exception {
        Activity board = Screens.openSpringboard(campus);
        Intent intent = Screens.tapModule(board, "News");
        assertEquals(NewsMainActivity.class.getName(), intent.getComponent().getClassName());
        news = Robolectric.buildActivity(NewsMainActivity.class, intent).setup();
        return news.get();
    }

    /**
     * Keeps only the texts not ending in " ago", so list contents can be compared whatever the
     * time; for example, ["Academics", "2 hours ago"] becomes ["Academics"].
     */
    private static List<String> withoutDates(List<String> texts) {
        List<String> out = new ArrayList<>();
        for (String text : texts) {
            if (!text.endsWith(" ago")) {
                out.add(text);
            }
        }
        return out;
    }

    /** Runs the widget's update service with the intent last started for it (Android keeps one running instance). */
    private static ServiceController<NewsWidgetMediumProvider.NewsWidgetUpdateService> runService(
            ServiceController<NewsWidgetMediumProvider.NewsWidgetUpdateService> running) {
        // Idling first lets pending work from the provider or a click start the service, so its
        // intent is recorded before it is read.
        Screens.idle();
        // getNextStartedService removes the oldest recorded start, so each call consumes exactly
        // one start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service started", intent);
        assertEquals(NewsWidgetMediumProvider.NewsWidgetUpdateService.class.getName(), intent.getComponent().getClassName());
        // The first call creates the service; later calls reuse it so its state, such as the
        // current page, carries across updates.
        if (running == null) {
            running = Robolectric.buildService(NewsWidgetMediumProvider.NewsWidgetUpdateService.class, intent).create();
        }
        // Delivers the intent with no flags and start id 1.
        running.withIntent(intent).startCommand(0, 1);
        return running;
    }

    private static void awaitBroadcast(String action) throws InterruptedException {
        // Polls every 50 ms for up to 10 seconds and scans every broadcast recorded so far,
        // including ones sent before the call.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Screens.idle();
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (action.equals(sent.getAction())) {
                    return;
                }
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    /**
     * Null until the manager holds views for WIDGET_ID, which awaitWidget checks before reading
     * any text.
     */
    private static View widget() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(WIDGET_ID);
    }

    private static String widgetText(int id) {
        return ((TextView) widget().findViewById(id)).getText().toString();
    }

    /** Waits (running the main looper) until the widget shows the headline and page number. */
    private static void awaitWidget(String headline, String page) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Screens.idle();
            // The headline and the page number must match in the same pass. The failure message
            // lists what the widget did show.
            if (widget() != null && headline.equals(widgetText(R.id.news_widget_headlines_text)) && page.equals(widgetText(R.id.widget_news_page_number))) {
                return;
            }
        }
        throw new AssertionError("widget shows " + (widget() == null ? "nothing" : Screens.texts(widget())) + ", not " + headline + " " + page);
    }

    private static void clickWidget(int id) {
        widget().findViewById(id).performClick();
        // Idling after the click lets what the click sends be handled before runService looks for
        // the started service.
        Screens.idle();
    }
}
