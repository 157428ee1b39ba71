/*
 * Drives the custom OpenGL map by calling its renderer directly and checks what lands on disk and
 * on screen. Each test opens the Campus Grounds map from the selector and finds the
 * MainMapContainer's renderer. It then calls onSurfaceCreated, onSurfaceChanged and onDrawFrame in
 * that order, passing the GL from noOpGl. Afterwards it polls every 50 ms, for at most 20 s, one
 * of three things: the tile directory under the app's map_data_root, the static pin list on Map,
 * or the request count in MapRunnableRequestManager.
 */
package com.melnofen.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;

import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsPointDetailActivity;
import com.melnofen.android.maps.data.MapRunnableRequestManager;
import com.melnofen.android.maps.renderer.MainMapContainer;
import com.melnofen.android.maps.renderer.Map;
import com.melnofen.android.maps.renderer.MapRenderer;
import com.melnofen.android.maps.renderer.PinObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The custom map draws with OpenGL ES, which Robolectric has no EGL for: its surface is never created here. The test
 * does what the GL thread would: hands the map's renderer a GL context that draws nothing (surface created, changed,
 * frames), so the map, its tile grid, pins and bubble run on the map configuration and data from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsCustomMapTest extends ServerTestBase {

    @Test
    public void theCustomMapFetchesAndStoresItsTilesAndBuildsPinsAndABubbleFromTheBuildings() throws Exception {
        MapsMainActivity map = MapsScreens.chooseMap(MapsScreens.openSelector("LaGuardia Main Campus", 40.7445, -73.9350),
                "Campus Grounds");
        MainMapContainer container = Screens.find(map.getWindow().getDecorView(), MainMapContainer.class);
        MapRenderer renderer = container.getSurfaceView().getRenderer();
        GL10 gl = noOpGl();
        renderer.onSurfaceCreated(gl, null);
        // The size is handed over before the first frame, in the same order a GL thread would call
        // these methods.
        renderer.onSurfaceChanged(gl, 480, 800);
        renderer.onDrawFrame(gl);

        // Tiles are expected in the directory 955_3012 inside the private map_data_root dir.
        File tiles = new File(map.getDir("map_data_root", Context.MODE_PRIVATE), "955_3012");
        // File.list returns null while the directory does not exist yet, so null and empty both
        // mean no tile is stored. The deadline is checked before each 50 ms sleep, so the test
        // fails after about 20 s.
        for (long end = System.currentTimeMillis() + 20000; tiles.list() == null || tiles.list().length == 0; Thread.sleep(50)) {
            assertTrue("no tiles stored", System.currentTimeMillis() < end);
        }
        // The first stored name, which is also the failure message, must look like 1.0_N.jpg with
        // N from 1 to 16. For example, 1.0_7.jpg passes, while 1.0_0.jpg and 1.0_17.jpg fail.
        assertTrue(tiles.list()[0], tiles.list()[0].matches("1\\.0_([1-9]|1[0-6])\\.jpg"));

        MapsScreens.search(map, "Pavilion");
        // Map.getPinObjects is static, so the pins are read without going through the activity.
        // The wait ends once there are two or more pins.
        for (long end = System.currentTimeMillis() + 20000; Map.getPinObjects().size() < 2; Thread.sleep(50)) {
            Screens.idle();
            assertTrue("no pins", System.currentTimeMillis() < end);
        }
        List<String> pins = new ArrayList<>();
        for (PinObject pin : Map.getPinObjects()) {
            pins.add(pin.getMapPoint().getName());
        }
        // The order is checked as well as the names: West Pavilion comes before East Pavilion.
        assertEquals("[West Pavilion, East Pavilion]", pins.toString());

        // Another frame is drawn after the pins exist and before the bubble Button is looked up in
        // the container. Clicking the bubble must start MapsPointDetailActivity.
        renderer.onDrawFrame(gl);
        Screens.idle();
        Button bubble = Screens.find(container, Button.class);
        MapsScreens.waitFor(map, "West Pavilion");
        assertEquals("West Pavilion", bubble.getText().toString());
        bubble.performClick();
        MapsScreens.awaitStartedOf(MapsPointDetailActivity.class);
    }

    @Test
    public void tilesThatFailedWhileTheServerWasDownAreFetchedOnceItIsBack() throws Exception {
        MapsMainActivity map = MapsScreens.chooseMap(MapsScreens.openSelector("LaGuardia Main Campus", 40.7445, -73.9350),
                "Campus Grounds");
        MapRunnableRequestManager.getManager().clearRequests(); // a new process: no tile requests under way
        MapRenderer renderer = Screens.find(map.getWindow().getDecorView(), MainMapContainer.class).getSurfaceView().getRenderer();
        GL10 gl = noOpGl();
        // The server is stopped before the surface is created, so the tile requests made by the
        // first frame fail.
        Screens.stopServer();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 480, 800);
        renderer.onDrawFrame(gl);
        // _currentRequestCount is a private static field, read by reflection with getInt(null). It
        // must fall to zero, which shows that failed requests give back their places.
        Field underWay = MapRunnableRequestManager.class.getDeclaredField("_currentRequestCount");
        underWay.setAccessible(true);
        for (long end = System.currentTimeMillis() + 20000; underWay.getInt(null) > 0; Thread.sleep(50)) {
            assertTrue("the failed tile requests still hold their places", System.currentTimeMillis() < end);
        }

        Screens.startServer();
        // One more frame, drawn with the server back up, must issue the tile requests again and
        // fill the same directory.
        renderer.onDrawFrame(gl);
        File tiles = new File(map.getDir("map_data_root", Context.MODE_PRIVATE), "955_3012");
        for (long end = System.currentTimeMillis() + 20000; tiles.list() == null || tiles.list().length == 0; Thread.sleep(50)) {
            assertTrue("no tiles stored", System.currentTimeMillis() < end);
        }
    }

    /** A GL context that draws nothing, as the GL thread would hand the renderer. */
    private static GL10 noOpGl() {
        // The proxy returns false for GL methods that return boolean, 0 for those that return int,
        // and null for all others.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                        : method.getReturnType() == int.class ? 0 : null);
    }
}
