/*
 * Plays the Emergency screen's media rows in the app's audio and video players under Robolectric.
 * The class does not extend ServerTestBase, so it starts the test server before each test and
 * stops it afterwards itself. A create listener records every ShadowMediaPlayer in creation order.
 * Tests give each source a length through MediaInfo, so advancing looper time can run playback
 * past its end. They cover buffering, pause, play and the end of an audio stream, a video that
 * gets a new surface and finishes, and the failure toasts.
 */
package com.melnofen.android.emergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.melnofen.android.central.Screens;
import com.melnofen.android.mosaic_shared.activity.MosaicAudioPlayerActivity;
import com.melnofen.android.mosaic_shared.activity.MosaicVideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The audio and video links of detail rows open the app's players on the server's media files. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayersTest {

    /** The players Robolectric's MediaPlayer creates (it decodes nothing: a test gives each source its length). */
    private final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        Screens.startServer();
        // Shadows are appended in the order players are created, so players.get(0) is the first
        // player and players.get(1) the one made for a later surface.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void stopServer() {
        Screens.stopServer();
    }

    /**
     * Goes springboard, Emergency, row, and asserts the row targets the expected player class
     * before following it.
     */
    private static Activity openPlayer(String row, Class<? extends Activity> player) throws Exception {
        Activity emergency = EmergencyTest.openEmergency(Screens.openSpringboard("LaGuardia Main Campus"), row);
        Intent play = EmergencyTest.tapRow(emergency, row);
        assertEquals(player.getName(), play.getComponent().getClassName());
        return Screens.follow(play);
    }

    private static void awaitText(TextView view, String text) throws InterruptedException {
        // Polls for up to 10 s in 20 ms sleeps and asserts at the end, so a timeout reports the
        // last text shown. The intent awaitStarted returns each round is discarded.
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(view.getText().toString()) && System.currentTimeMillis() < end) {
            Screens.awaitStarted(0);
            Thread.sleep(20);
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void audioRowBuffersTheStreamThenPlaysPausesAndStopsAtItsEnd() throws Exception {
        // Every source lasts 1000 ms with no preparation delay, so the 2 s of looper time advanced
        // later runs past the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        Activity player = openPlayer("Safety Announcement Audio", MosaicAudioPlayerActivity.class);
        TextView operation = player.findViewById(R.id.operation_text);
        awaitText(operation, "Playing");
        byte[] head = new byte[4];
        // The stream is buffered into the cache directory, and the copy's first four bytes must be
        // the RIFF header that WAV data starts with.
        try (FileInputStream buffered = new FileInputStream(new File(player.getCacheDir(), "bufferingMedia.dat"))) {
            buffered.read(head);
        }
        assertEquals("RIFF", new String(head, "US-ASCII"));

        player.findViewById(R.id.audio_button_pause).performClick();
        // Pause changes the text at once, so no wait is needed, while resuming play is waited for
        // again.
        assertEquals("Paused", operation.getText().toString());
        player.findViewById(R.id.audio_button_play).performClick();
        awaitText(operation, "Playing");

        // Two seconds of main-looper time exceed the 1000 ms length, so playback completes and the
        // text turns to Stopped. The download file must then be gone from the cache.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitText(operation, "Stopped");
        assertFalse(new File(player.getCacheDir(), "downloadingMedia.dat").exists());
    }

    @Test
    public void videoRowPlaysTheClipUntilItsEnd() throws Exception {
        Activity player = openPlayer("Evacuation Video", MosaicVideoPlayerActivity.class);
        String uri = player.getIntent().getStringExtra(MosaicVideoPlayerActivity.URI);
        assertEquals("http://localhost:8089/media/evacuation.mp4", uri);
        // The clip's 2000 ms length is registered once its URI is known and before createSurface,
        // which is what gets the clip playing in this test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player, Uri.parse(uri)), new MediaInfo(2000, 0));

        createSurface(player);
        Screens.awaitStarted(0);
        // The first player created must be started once the surface exists.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // leaving the app and coming back gives the window a new surface: the clip plays on it
        createSurface(player);
        Screens.awaitStarted(0);
        // Creating the surface a second time makes a second player, players.get(1), which must
        // also be started.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        // Three seconds pass the end of the 2000 ms clip, so the activity finishes with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }

    @Test
    public void unplayableVideoAndUnreachableAudioSayTheyCannotPlay() throws Exception {
        // This test registers no MediaInfo for the clip. Creating the surface ends in the
        // cannot-play toast and RESULT_CANCELED.
        Activity video = openPlayer("Evacuation Video", MosaicVideoPlayerActivity.class);
        createSurface(video);
        assertEquals("This video cannot be played.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(video).getResultCode());
        assertTrue(video.isFinishing());

        // With the server stopped, the audio player is started directly with its URI and name
        // extras. It must settle on Stopped and name the stream in its toast.
        Screens.stopServer();
        Activity audio = Screens.start(MosaicAudioPlayerActivity.class, new Intent()
                .putExtra(MosaicAudioPlayerActivity.URI, "http://localhost:8089/media/safety-announcement.wav")
                .putExtra(MosaicAudioPlayerActivity.MEDIANAME, "Safety Announcement"));
        awaitText((TextView) audio.findViewById(R.id.operation_text), "Stopped");
        assertEquals("The stream Safety Announcement is not available.", ShadowToast.getTextOfLatestToast());
    }

    /** The window shows the player's surface: the system calls its holder's callbacks. */
    private static void createSurface(Activity player) {
        SurfaceView surface = player.findViewById(R.id.surface);
        // The callback list is copied before iterating, so a callback that adds or removes
        // callbacks during surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
    }
}
