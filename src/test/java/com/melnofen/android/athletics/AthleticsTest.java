/*
 * Robolectric tests of the athletics module against the test server: the per-campus sports list, a
 * team's News, Schedule and Scores tabs with their detail screens, adding a game to and removing
 * it from the calendar, tabs without data, and a changed sports list. Each test starts from a
 * campus springboard through AthleticsScreens and checks the texts on screen.
 */
package com.melnofen.android.athletics;

import static com.melnofen.android.athletics.AthleticsScreens.selectTab;
import static com.melnofen.android.athletics.AthleticsScreens.tapRow;
import static com.melnofen.android.central.Screens.awaitText;
import static com.melnofen.android.central.Screens.optionsMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;

import com.melnofen.android.athletics.activity.AthleticsListActivity;
import com.melnofen.android.athletics.activity.AthleticsTabActivity;
import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AthleticsTest extends ServerTestBase {

    @Test
    public void sportsListShowsTheSportsWithTheirTeamsAndATeamOpensItsTabs() throws Exception {
        AthleticsListActivity list = AthleticsScreens.openSportsList("LaGuardia Main Campus", "Basketball");
        assertTrue(Screens.texts(list).contains("Soccer"));
        // Swimming belongs to the other campus, so it must not show here.
        assertFalse(Screens.texts(list).contains("Swimming"));

        Intent team = AthleticsScreens.tapTeam(list, "Basketball", "Men's Basketball");
        assertTrue(Screens.texts(list).contains("Women's Basketball"));
        assertEquals(AthleticsTabActivity.class.getName(), team.getComponent().getClassName());
        // The team row passes the team's id to the tabs screen.
        assertEquals("MBB", team.getStringExtra(AthleticsTabActivity.TEAM_ID));

        AthleticsTabActivity tabs = (AthleticsTabActivity) Screens.follow(team);
        assertEquals("Basketball", tabs.getSupportActionBar().getTitle());
        List<String> texts = Screens.texts(tabs);
        assertTrue(texts.toString(), texts.containsAll(List.of("News", "Schedule", "Scores")));
    }

    @Test
    public void newsTabShowsTheTeamsArticlesAndAnArticleOpensItsFullLink() throws Exception {
        AthleticsTabActivity tabs = AthleticsScreens.openTeam("LaGuardia Main Campus", "Basketball", "Men's Basketball");
        awaitText(tabs, "Tigers win home opener");
        List<String> texts = Screens.texts(tabs);
        assertTrue(texts.toString(), texts.contains("Guard named player of the week"));
        // The news list shows each article's summary as well as its title.
        assertTrue(texts.toString(), texts.contains("The Tigers beat Hunter 78-65 in front of a full house."));
        // The women's team's article must not show in the men's list.
        assertFalse(texts.toString(), texts.contains("Women's basketball preview"));

        tapRow(tabs, 0);
        awaitText(tabs, "View Full Article");
        texts = Screens.texts(tabs);
        assertTrue(texts.toString(), texts.contains("Tigers win home opener"));
        assertTrue(texts.toString(), texts.contains("The Tigers beat Hunter 78-65 in front of a full house."));

        // The first button in the detail opens the article's link in a view intent.
        Screens.find(tabs.findViewById(R.id.content_fragment), Button.class).performClick();
        Intent link = Screens.awaitStarted(1000);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://athletics.example.edu/news/mbb-opener", link.getDataString());
    }

    @Test
    public void scheduleTabShowsGamesAndAGameGoesIntoAndOutOfTheCalendar() throws Exception {
        // Registers the test calendar under the calendar authority so that calendar lookups and
        // deletes reach EVENTS.
        Robolectric.setupContentProvider(AthleticsScreens.CalendarProvider.class, "com.android.calendar");
        AthleticsTabActivity tabs = AthleticsScreens.openTeam("LaGuardia Main Campus", "Basketball", "Men's Basketball");
        selectTab(tabs, 1);
        awaitText(tabs, "vs. Hunter College");
        List<String> texts = Screens.texts(tabs);
        // The list covers the all-day, date-to-be-announced and time-to-be-announced cases besides
        // a timed game.
        assertTrue(texts.toString(), texts.contains("All Day"));
        assertTrue(texts.toString(), texts.contains("Date TBA"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Dec 15, 2024") && t.endsWith(", Time TBA")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Dec 8, 2024 at ")));
        // the opponent's logo: the visitor's at home, the host's away
        awaitImage("hunter.png");
        awaitImage("baruch.png");

        tapRow(tabs, 0);
        awaitText(tabs, "Game Information");
        texts = Screens.texts(tabs);
        assertTrue(texts.toString(), texts.containsAll(List.of("vs. Hunter College", "LaGuardia Gym", "WLGC 90.1", "CUNY TV")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Dec 8, 2024 at ")));

        MenuItem add = optionsMenu(tabs).getItem(0);
        assertEquals("Add to Calendar", add.getTitle().toString());
        assertTrue(add.isVisible());
        tabs.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, add);
        Intent event = Screens.awaitStarted(1000);
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vs. Hunter College", event.getStringExtra(CalendarContract.Events.TITLE));
        // The same begin time is used for the saved event below, so the lookup by title and start
        // finds it.
        assertEquals(1733659200000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        // the calendar app saved it
        AthleticsScreens.CalendarProvider.EVENTS.add(new Object[]{7L, "vs. Hunter College", 1733659200000L});
        // With a matching event in the provider, the same menu item becomes Remove.
        MenuItem remove = optionsMenu(tabs).getItem(0);
        assertEquals("Remove from Calendar", remove.getTitle().toString());
        tabs.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, remove);
        Screens.idle();
        // Removing deletes the event through the provider, confirms with a toast and turns the
        // item back to Add.
        assertTrue(AthleticsScreens.CalendarProvider.EVENTS.isEmpty());
        assertEquals("Event deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("Add to Calendar", optionsMenu(tabs).getItem(0).getTitle().toString());

        // a game whose date is still to be announced can't go into the calendar
        tabs.onBackPressed();
        Screens.idle();
        awaitText(tabs, "Date TBA");
        // Row 3 is the York College game, which has no date yet.
        tapRow(tabs, 3);
        texts = awaitText(tabs, "at York College");
        assertTrue(texts.toString(), texts.contains("Date TBA"));
        Menu menu = optionsMenu(tabs);
        // Without a date the add item is hidden.
        assertFalse(menu.getItem(0).isVisible());
    }

    @Test
    public void scoresTabShowsResultsAndAResultItsDetail() throws Exception {
        AthleticsTabActivity tabs = AthleticsScreens.openTeam("LaGuardia Main Campus", "Basketball", "Men's Basketball");
        selectTab(tabs, 2);
        awaitText(tabs, "vs. Hunter College");
        List<String> texts = Screens.texts(tabs);
        // Win, Loss and Tie rows together with the standings place.
        assertTrue(texts.toString(), texts.containsAll(List.of("78", "65", "Win", "Loss", "Tie", "3rd of 8")));
        assertTrue(texts.toString(), texts.contains("Saturday, Oct 5, 2024"));
        // "72 OT": the numeric score shows its leading digits
        assertTrue(texts.toString(), texts.contains("72"));
        assertFalse(texts.toString(), texts.contains("72 OT"));

        tapRow(tabs, 0);
        awaitText(tabs, "Game Information");
        texts = Screens.texts(tabs);
        assertTrue(texts.toString(), texts.containsAll(List.of("vs. Hunter College", "78", "65", "Win", "Final", "Ana Ruiz 24 pts", "LaGuardia Gym")));
        // The detail shows each side's score on its own, not joined as 78-65.
        assertFalse(texts.toString(), texts.contains("78-65"));
    }

    @Test
    public void otherCampusHasItsOwnSportsAndATeamWithoutDataSaysSo() throws Exception {
        AthleticsListActivity list = AthleticsScreens.openSportsList("LaGuardia Continuing Education", "Swimming");
        // Each campus has its own sports list.
        assertFalse(Screens.texts(list).contains("Basketball"));

        // Tennis has no news, schedule or scores, and each tab says so.
        AthleticsTabActivity tabs = (AthleticsTabActivity) Screens.follow(AthleticsScreens.tapTeam(list, "Tennis", "Tennis"));
        awaitText(tabs, "No news");
        selectTab(tabs, 1);
        awaitText(tabs, "No schedule");
        selectTab(tabs, 2);
        awaitText(tabs, "No scores");
    }

    @Test
    public void aChangedSportsListIsAnnouncedAndClosesTheOpenTeamScreens() throws Exception {
        android.app.Activity board = Screens.openSpringboard("LaGuardia Main Campus");
        AthleticsListActivity list = AthleticsScreens.openSportsList(board, "Basketball");
        // No toast on the first visit.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        AthleticsTabActivity tabs = (AthleticsTabActivity) Screens.follow(AthleticsScreens.tapTeam(list, "Basketball", "Men's Basketball"));

        // the list saved on an earlier visit was another one
        ((MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs()).saveAthleticsHashValue("an earlier list");
        // The saved value no longer matches the list fetched now, so opening the list again
        // announces the change and finishes the team screen opened before, while the new list
        // stays open.
        AthleticsListActivity again = AthleticsScreens.openSportsList(board, "Basketball");
        assertEquals("Athletics updated", ShadowToast.getTextOfLatestToast());
        Screens.idle();
        assertTrue(tabs.isFinishing());
        assertFalse(again.isFinishing());
    }

    /**
     * Polls ImageLoader's memory cache every 50 ms, for up to 10 seconds, for a key containing "/"
     * plus the name; on timeout it fails, listing the keys it found.
     */
    private static void awaitImage(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ImageLoader.getInstance().getMemoryCache().keys().stream().noneMatch(k -> k.contains("/" + name))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no image " + name + ": " + ImageLoader.getInstance().getMemoryCache().keys());
            }
            Screens.idle();
            Thread.sleep(50);
        }
    }
}
