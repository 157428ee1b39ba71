package com.melnofen.android.central;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melnofen.android.central.activity.ChooseCampusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start command: starts the replacement server, launches the launcher activity as Android would, follows
 * the activities it starts (choosing the first campus in the picker) and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Screens.startServer();
        try {
            // The launcher activity only starts the campus picker, so its own screen is printed
            // before the started one is followed; the 10 s wait covers the first load from the
            // server.
            Activity screen = Screens.start(ChooseCampusActivity.class, new Intent());
            print(screen);
            screen = Screens.follow(Screens.awaitStarted(10000));
            print(screen);
            ListView campuses = (ListView) screen.findViewById(android.R.id.list);
            // Null when the followed screen has no list under android.R.id.list; then only two
            // screens are printed.
            if (campuses != null) {
                // Picks position 0 with id 0; no row view is passed.
                campuses.performItemClick(null, 0, 0);
                screen = Screens.follow(Screens.awaitStarted(1000));
                print(screen);
            }
        } finally {
            // In finally, so the server stops even when a wait times out or a cast fails.
            Screens.stopServer();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\": " + Screens.texts(screen));
    }
}
