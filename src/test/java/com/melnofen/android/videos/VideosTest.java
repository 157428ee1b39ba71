/*
 * Tests the videos module from the springboard: category lists, a category's videos, search and
 * its empty result, and playback in the shared player or, with a module setting on, as a VIEW
 * intent. It also covers a search handed in through an external URI and the error dialog when the
 * server is down. openVideos and search are static helpers that hold no per-test state.
 */
package com.melnofen.android.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.central.util.ExternalURIHandler;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.activity.MosaicVideoPlayerActivity;
import com.melnofen.android.videos.activity.VideosMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideosTest extends ServerTestBase {

    /** Springboard -> Videos; returns the screen's controller once the categories show. */
    static ActivityController<VideosMainActivity> openVideos() throws Exception {
        // Tapping the module returns the intent it would start. The activity is built from that
        // intent so the controller stays available for newIntent.
        Intent intent = Screens.tapModule(Screens.openSpringboard("LaGuardia Main Campus"), "Videos");
        assertEquals(VideosMainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideosMainActivity> controller = Robolectric.buildActivity(VideosMainActivity.class, intent).setup();
        // Callers get a screen whose categories have already loaded.
        Screens.awaitText(controller.get(), "Campus Life");
        return controller;
    }

    /** The search dialog hands its query to the (singleTop) screen as an ACTION_SEARCH intent. */
    static void search(ActivityController<VideosMainActivity> controller, String query) {
        // The "query" key is the value of SearchManager.QUERY, the extra the search dialog fills.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra("query", query));
    }

    @Test
    public void categoriesThenACategorysVideos() throws Exception {
        Activity videos = openVideos().get();
        List<String> texts = Screens.texts(videos);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Campus Life", "Lectures")));
        // Workshops is not a video category on this campus.
        assertFalse(texts.toString(), texts.contains("Workshops"));

        Screens.tapRow(videos, "Campus Life");
        Screens.awaitText(videos, "Student Clubs");
        Screens.tapRow(videos, "Orientation");
        texts = Screens.awaitText(videos, "Welcome to LaGuardia");
        // Each video row gives its title, date and view count, so the six texts from the first
        // title cover the first two rows in order.
        assertEquals(Arrays.asList("Welcome to LaGuardia", "Aug 28, 2014", "1520 Views", "Campus Tour", "Sep 2, 2014", "980 Views"),
                texts.subList(texts.indexOf("Welcome to LaGuardia"), texts.indexOf("Welcome to LaGuardia") + 6));
        ListView list = (ListView) videos.findViewById(android.R.id.list);
        // The first row shows its image view.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.list_item_loading_image_view).getVisibility());
    }

    @Test
    public void searchShowsTheMatchingVideosOrTheNoneFoundMessage() throws Exception {
        ActivityController<VideosMainActivity> controller = openVideos();
        search(controller, "lecture");
        List<String> texts = Screens.awaitText(controller.get(), "Intro to Biology Lecture");
        // History of Queens is not among the results for "lecture".
        assertFalse(texts.toString(), texts.contains("History of Queens"));

        search(controller, "zebra");
        // A query with no match shows the no-videos message instead of a list.
        Screens.awaitText(controller.get(), "No videos found");
    }

    @Test
    public void tappingAVideoPlaysIt() throws Exception {
        Activity videos = openVideos().get();
        Screens.tapRow(videos, "Lectures");
        Screens.awaitText(videos, "History of Queens");
        Screens.tapRow(videos, "History of Queens");
        Intent play = Screens.awaitStarted(200);
        assertEquals(MosaicVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the media URL and the video's title as extras.
        assertEquals("http://localhost:8089/media/queens-history.3gp", play.getStringExtra(MosaicVideoPlayerActivity.URI));
        assertEquals("History of Queens", play.getStringExtra(MosaicVideoPlayerActivity.VIDEONAME));
        Screens.follow(play);
    }

    @Test
    public void withLaunchYoutubeAVideoOpensInTheViewerOfItsLink() throws Exception {
        Activity videos = openVideos().get();
        // Adds the setting to module "5" of the current campus before any video is tapped, so the
        // tap reads it.
        AppDescriptor.getAppDescriptor(videos).getModuleFromCurrentCampus("5").addModuleConfiguration("launch_youtube", Boolean.TRUE);
        Screens.tapRow(videos, "Lectures");
        Screens.awaitText(videos, "History of Queens");
        Screens.tapRow(videos, "History of Queens");
        Intent view = Screens.awaitStarted(200);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // With the setting on, the tap starts a VIEW intent for another URL of the same video
        // instead of the player.
        assertEquals("http://localhost:8089/media/queens-history.mp4", view.getDataString());
    }

    @Test
    public void aSearchHandedInFromOutsideOpensOnItsResults() throws Exception {
        Screens.openSpringboard("LaGuardia Main Campus");
        // The handler receives a VIEW URI carrying module, campus, query and display parameters.
        Screens.start(ExternalURIHandler.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("bblagcccuny://openModule?bbmobilemodule=videos&campusId=955&query=tour&display=Tour")));
        Intent started = Screens.awaitStarted(10000);
        assertEquals(VideosMainActivity.class.getName(), started.getComponent().getClassName());
        // The URI's query parameter arrives as the "query" extra of the started videos activity.
        assertEquals("tour", started.getStringExtra("query"));
        Activity videos = Screens.follow(started);
        List<String> texts = Screens.awaitText(videos, "Campus Tour");
        // The screen opens on the search results, so the category list is not shown.
        assertFalse(texts.toString(), texts.contains("Campus Life"));
    }

    @Test
    public void withTheServerStoppedShowsTheErrorDialog() throws Exception {
        Activity board = Screens.openSpringboard("LaGuardia Main Campus");
        // The server stops after the springboard has opened, so only the module's own load fails.
        Screens.stopServer();
        try {
            Activity videos = Screens.follow(Screens.tapModule(board, "Videos"));
            DialogFragment dialog = Screens.awaitErrorDialog(videos);
            // Compares with the core library's socket-exception string resource rather than with
            // literal text.
            assertEquals(videos.getString(com.melnofen.android.core.R.string.error_message_socket_exception_error),
                    ((TextView) dialog.getView().findViewById(com.melnofen.android.core.R.id.message)).getText().toString());
            assertFalse(Screens.texts(videos).contains("Campus Life"));
        } finally {
            Screens.startServer();
        }
    }
}
