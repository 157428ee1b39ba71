/*
 * Opens the main campus's Emergency screen through the springboard and checks its header, the
 * ordered texts of its contact groups, and what tapping each kind of row starts. The offline and
 * media-player tests share the two static helpers. openEmergency checks that the module resolves
 * to EmergencyMainActivity and waits for a given text. tapRow clicks the table row that holds a
 * label and returns the intent that click started, if any.
 */
package com.melnofen.android.emergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.emergency.activity.EmergencyMainActivity;
import com.melnofen.android.mosaic_shared.activity.DetailsTCAttributeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmergencyTest extends ServerTestBase {

    /** Springboard -> Emergency; waits until the screen shows the text; returns the screen. */
    static Activity openEmergency(Activity springboard, String awaited) throws Exception {
        Intent intent = Screens.tapModule(springboard, "Emergency");
        // Fails here, before following the intent, if the Emergency tile targets any other
        // activity.
        assertEquals(EmergencyMainActivity.class.getName(), intent.getComponent().getClassName());
        Activity emergency = Screens.follow(intent);
        Screens.awaitText(emergency, awaited);
        return emergency;
    }

    /** Taps the detail row with that label; returns the intent it started (null: none). */
    static Intent tapRow(Activity activity, String label) throws InterruptedException {
        // The label's view sits inside the row, so the loop climbs parents until it reaches a
        // TableRow, which must exist above it. The row, not the label, is what gets clicked.
        View row = Screens.findText(activity.getWindow().getDecorView(), label);
        while (!(row instanceof TableRow)) {
            row = (View) row.getParent();
        }
        // Clearing the queue of started activities first makes awaitStarted report only what this
        // click starts, not an intent left over from opening the screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row.performClick();
        // A null result means the row started nothing within the wait, as for the plain Shelter
        // Hours row below.
        return Screens.awaitStarted(200);
    }

    @Test
    public void showsTheHeaderAndOneCardPerGroupOfTheCampus() throws Exception {
        Activity emergency = openEmergency(Screens.openSpringboard("LaGuardia Main Campus"), "Shelter Hours");
        assertEquals("Emergency", ((TextView) emergency.findViewById(R.id.txtHeaderText1)).getText().toString());
        List<String> texts = Screens.texts(emergency);
        List<String> expected = Arrays.asList(
                "Emergency Contacts", "Public Safety", "(718) 482-5555", "Safety Office E-mail", "safety@example.edu",
                "Text Alerts", "Text SAFE to 70123",
                "Campus Resources", "Emergency Website", "Evacuation Procedures", "Assembly points and shelters",
                "Shelter Hours", "Main Hall stays open around the clock during an emergency");
        // The expected texts must appear contiguously and in order from the first "Emergency
        // Contacts". There are 13 of them, so the slice runs from that index to index + 13, and
        // texts before it, such as the header, are not compared.
        assertEquals(expected, texts.subList(texts.indexOf("Emergency Contacts"), texts.indexOf("Emergency Contacts") + expected.size()));
        assertFalse(texts.toString(), texts.contains("CE Security Desk"));
    }

    @Test
    public void rowsActByTheirLinks() throws Exception {
        Activity emergency = openEmergency(Screens.openSpringboard("LaGuardia Main Campus"), "Shelter Hours");

        Intent dial = tapRow(emergency, "Public Safety");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI holds the number as digits only, while the row shows it formatted: "(718)
        // 482-5555" is dialled as "tel:7184825555".
        assertEquals("tel:7184825555", dial.getDataString());
        Intent mail = tapRow(emergency, "Safety Office E-mail");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Only the scheme and the scheme-specific part are compared here, unlike the whole data
        // strings checked for dial, SMS and web.
        assertEquals("safety@example.edu", mail.getData().getSchemeSpecificPart());
        Intent sms = tapRow(emergency, "Text Alerts");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:70123", sms.getDataString());
        Intent web = tapRow(emergency, "Emergency Website");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example.edu/emergency", web.getDataString());
        // A row with plain text and no link starts nothing, so tapRow returns null.
        assertNull(tapRow(emergency, "Shelter Hours"));

        Intent data = tapRow(emergency, "Evacuation Procedures");
        assertEquals(DetailsTCAttributeActivity.class.getName(), data.getComponent().getClassName());
        // The details screen gets its API address on the local test server as an extra; following
        // the intent then loads those details and shows them.
        assertEquals("http://localhost:8089/api/emergency/details?id=evacuation",
                data.getStringExtra(DetailsTCAttributeActivity.URL_FOR_API_CALL));
        Activity details = Screens.follow(data);
        List<String> texts = Screens.awaitText(details, "Room M-100, cots and water");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Evacuation Procedures", "Assembly Points",
                "North Lot", "Thomson Avenue parking lot", "South Plaza", "Shelters", "Main Hall")));
    }
}
