package com.google.android.gms.maps;

/**
 * Stand-in for Google Play Services' UiSettings (not available here): the map's on-screen controls and gestures,
 * set by the obfuscated one-letter names the callers use. Kept; the stand-in map draws no controls.
 */
public final class UiSettings {

    private final boolean[] enabled = {true, true, true, true, true};

    public void a(boolean on) {
        enabled[0] = on;
    }

    public void b(boolean on) {
        enabled[1] = on;
    }

    public void c(boolean on) {
        enabled[2] = on;
    }

    public void d(boolean on) {
        enabled[3] = on;
    }

    public void e(boolean on) {
        enabled[4] = on;
    }
}
