/*
 * Holds one process-wide athletics icon directory in a static field, which is null until
 * setCurrentAthleticsIconDir is called.
 */
package com.melnofen.android.athletics.util;

/**
 * Athletics state
 *
 */
public class AthleticsState {
    private static String _iconDir;

    public static void setCurrentAthleticsIconDir(String iconDir) {
        _iconDir = iconDir;
    }

    public static String getCurrentAthleticsIconDir() {
        return _iconDir;
    }
}
