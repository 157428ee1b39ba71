package com.melnofen.android.athletics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.melnofen.android.athletics.activity.AthleticsListActivity;
import com.melnofen.android.athletics.activity.AthleticsTabActivity;
import com.melnofen.android.central.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AthleticsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Screens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Screens.stopServer();
    }

    @Test
    public void sportsListShowsTheCampusSportsAndATeamOpensItsTabs() throws Exception {
        Activity board = Screens.openSpringboard("LaGuardia Main Campus");
        Intent start = Screens.tapModule(board, "Athletics");
        assertEquals(AthleticsListActivity.class.getName(), start.getComponent().getClassName());
        AthleticsListActivity list = (AthleticsListActivity) Screens.follow(start);
        Thread.sleep(3000); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("ADAPTER " + list.getExpandableListAdapter() + " count " + list.getExpandableListView().getChildCount());
        AthleticsScreens.waitForText(list, "Soccer");
        List<String> texts = Screens.texts(list);
        System.out.println("LIST " + texts);
        ExpandableListView view = list.getExpandableListView();
        view.performItemClick(null, 0, 0);
        AthleticsScreens.waitForText(list, "Women's Basketball");
        System.out.println("LIST2 " + Screens.texts(list));
        view.performItemClick(null, 1, 0);
        Intent team = Screens.awaitStarted(1000);
        assertEquals(AthleticsTabActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("MBB", team.getStringExtra("team_id"));
        assertEquals("Basketball", team.getStringExtra("sport_name"));
        Activity tabs = Screens.follow(team);
        AthleticsScreens.waitForText(tabs, "Tigers win home opener");
        System.out.println("TABS " + Screens.texts(tabs));
    }
}
