/*
 * Drives the Emergency module with the test server stopped, in two phases. First, with nothing
 * cached yet, opening Emergency must show the socket-exception error dialog and none of the
 * contacts. Then one online visit fills the emergency cache preference. After the server is
 * stopped again, a fresh springboard's Emergency screen must show the cached groups and numbers
 * and no error dialog.
 */
package com.melnofen.android.emergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmergencyOfflineTest extends ServerTestBase {

    @Test
    public void withTheServerStoppedShowsTheCachedNumbersOrTheErrorDialogWhenNothingIsCached() throws Exception {
        Activity board = Screens.openSpringboard("LaGuardia Main Campus");
        // The springboard is opened before the server stops, so only the Emergency load meets the
        // stopped server.
        Screens.stopServer();
        Activity emergency = Screens.follow(Screens.tapModule(board, "Emergency"));
        DialogFragment dialog = Screens.awaitErrorDialog(emergency);
        String message = ((TextView) dialog.getView().findViewById(com.melnofen.android.core.R.id.message)).getText().toString();
        assertEquals(emergency.getString(com.melnofen.android.core.R.string.error_message_socket_exception_error), message);
        assertFalse(Screens.texts(emergency).contains("Public Safety"));

        // loaded once with the server up, the numbers are kept (EmergencyCacheTask, in the background)
        Screens.startServer();
        EmergencyTest.openEmergency(board, "Public Safety");
        MosaicAndroidPrefs prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
        // Polls every 50 ms, for at most 5 s, until the stored cache value is non-empty. Stopping
        // the server before that could leave the second phase with nothing cached to show.
        for (long end = System.currentTimeMillis() + 5000; prefs.getEmergencyCacheValue().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        Screens.stopServer();

        // back on a new springboard (its resume drops the responses kept in memory), then Emergency again
        board = Screens.follow(board.getIntent());
        Activity offline = Screens.follow(Screens.tapModule(board, "Emergency"));
        List<String> texts = Screens.awaitText(offline, "Public Safety");
        assertTrue(texts.toString(), texts.contains("Campus Resources"));
        assertTrue(texts.toString(), texts.contains("(718) 482-5555"));
        // Null means no dialog fragment was added under that tag, so the cached data was shown
        // without a failed load being reported.
        assertNull(((FragmentActivity) offline).getSupportFragmentManager().findFragmentByTag("BbErrorDialog"));
    }
}
