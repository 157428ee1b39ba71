/*
 * Tests deep links by handing them to ExternalURIHandler as VIEW intents and checking which screen
 * and extras come out. Each test first calls Screens.freshProcess, which clears the static fields
 * the app keeps. Without it, tests in this JVM would share a campus and preferences left by
 * earlier tests. The tests cover three cases: a link that opens one campus's springboard, a search
 * query whose escaped plus and percent signs must survive, and broken links that show a toast and
 * still end on the springboard.
 */
package com.melnofen.android.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.melnofen.android.central.activity.SpringboardActivity;
import com.melnofen.android.central.util.ExternalURIHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Starts the handler with the parsed URI, then runs the main looper until it starts its next
     * activity or 10000 ms pass. On timeout it returns null, and callers dereference the result
     * directly.
     */
    private static Intent open(String uri) throws Exception {
        Screens.start(ExternalURIHandler.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        return Screens.awaitStarted(10000);
    }

    @Test
    public void openSpringboardOpensTheSpringboardOfTheLinkedCampus() throws Exception {
        Screens.freshProcess();
        Intent started = open("bblagcccuny://openSpringboard?campusId=956");
        assertEquals(SpringboardActivity.class.getName(), started.getComponent().getClassName());
        // Follows the started intent to build the springboard, then reads its visible labels. The
        // campus's module set is checked by one label that must appear and one that must not.
        List<String> labels = Screens.texts(Screens.follow(started));
        assertTrue(labels.toString(), labels.contains("Learn"));
        assertFalse(labels.toString(), labels.contains("Campus Website"));
    }

    @Test
    public void aLinkedSearchKeepsItsPlusAndPercentSigns() throws Exception {
        Screens.freshProcess();
        // The query arrives percent-encoded: "C%2B%2B" must come out as "C++" and "100%25" as
        // "100%", decoded exactly once.
        assertEquals("C++", open("bblagcccuny://openModule?bbmobilemodule=videos&campusId=955&query=C%2B%2B").getStringExtra("query"));
        assertEquals("100%", open("bblagcccuny://openModule?bbmobilemodule=videos&campusId=955&query=100%25").getStringExtra("query"));
    }

    @Test
    public void badLinksShowTheirMessageThenTheSpringboard() throws Exception {
        Screens.freshProcess();
        // With no campusId the handler still ends on the springboard, after a toast.
        assertEquals(SpringboardActivity.class.getName(), open("bblagcccuny://openSpringboard").getComponent().getClassName());
        assertEquals("The link must name a campus.", ShadowToast.getTextOfLatestToast());

        // Each check reads only the latest toast, so each message must be asserted right after its
        // own link. A module absent from this campus and a module name that is not known give
        // different messages.
        open("bblagcccuny://openModule?bbmobilemodule=library&campusId=955");
        assertEquals("Your campus does not have that module.", ShadowToast.getTextOfLatestToast());

        open("bblagcccuny://openModule?bbmobilemodule=chess&campusId=955");
        assertEquals("The link names an unknown module.", ShadowToast.getTextOfLatestToast());
    }
}
