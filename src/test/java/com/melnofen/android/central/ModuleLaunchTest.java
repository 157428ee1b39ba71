/*
 * Checks what tapping two kinds of springboard module starts. A web-link module gives a VIEW
 * intent with its URL. Learn starts LaunchLearnActivity, which in this environment goes on to a
 * market details page.
 */
package com.melnofen.android.central;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.melnofen.android.central.activity.LaunchLearnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleLaunchTest {

    @Test
    public void webLinkOpensItsUrlAndLearnOpensTheMarketWhenNotInstalled() throws Exception {
        Activity board = Screens.openSpringboard("LaGuardia Main Campus");

        Intent link = Screens.tapModule(board, "Student Portal");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://portal.example.edu/", link.getDataString());

        Intent learn = Screens.tapModule(board, "Learn");
        assertEquals(LaunchLearnActivity.class.getName(), learn.getComponent().getClassName());
        // Building LaunchLearnActivity makes it start its next intent, read here within 1000 ms.
        Screens.follow(learn);
        Intent market = Screens.awaitStarted(1000);
        assertEquals("market://details?id=com.melnofen.android", market.getDataString());
    }
}
