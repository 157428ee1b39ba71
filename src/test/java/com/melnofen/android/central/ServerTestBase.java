package com.melnofen.android.central;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the test classes whose tests use the Mosaic API replacement: it is started before the class's first test and
 * stopped after its last. (A subclass's own set-up goes in a @BeforeClass method of another name; it runs after this.)
 */
public abstract class ServerTestBase {

    /**
     * Static, so one server serves all of the class's tests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Screens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Screens.stopServer();
    }
}
