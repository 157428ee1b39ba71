package com.melnofen.android.central;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.central.activity.ChooseCampusActivity;
import com.melnofen.android.central.lagcc_cuny.Lagcc_cunyApplication;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;

import mosaicserver.MosaicServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user would: starts activities, waits for their background work, reads the screen. */
public final class Screens {

    private static MosaicServer server;
    private static Application providersCreatedFor;

    private Screens() {
    }

    /** Starts the Mosaic API replacement where the bundled configuration points (localhost:8089), and the analytics
     * receiver on port 80 (the hosts file given to the JVM maps the analytics host to this machine). */
    public static MosaicServer startServer() throws IOException {
        if (server == null) {
            server = MosaicServer.start(8089, 80);
        }
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) throws Exception {
        createProviders();
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Creates the manifest's content providers once for each application, before its first activity, as Android does
     * when the process starts (Robolectric creates them only on first use).
     */
    @SuppressWarnings("unchecked")
    private static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app == providersCreatedFor) {
            return;
        }
        providersCreatedFor = app;
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** Starts the activity that the intent names, as Android would on startActivity. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Runs the main looper: the work due on the main thread (posted work, results of background work) runs. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, and waits up to the timeout for background work to hand on the next started intent. */
    public static Intent awaitStarted(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null || System.currentTimeMillis() > end) {
                return next;
            }
            Thread.sleep(50);
        }
    }

    /**
     * Forgets what the app keeps in static fields, as a new process would: tests of one class share a JVM, while
     * Robolectric gives each test a new application and empty preferences.
     */
    public static void freshProcess() throws ReflectiveOperationException {
        setStatic(AppDescriptor.class, "_instance", null);
        setStatic(AppDescriptor.class, "_currentCampusName", null);
        setStatic(Lagcc_cunyApplication.class, "_mosaicAndroidPrefs", null);
    }

    private static void setStatic(Class<?> cls, String field, Object value) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** From the launcher: the app starts, the campus picker shows, the campus is chosen, the user accepts the opt-in
     * dialog where it shows; returns its springboard. */
    public static Activity openSpringboard(String campusName) throws Exception {
        Activity springboard = launchSpringboard(campusName);
        Dialog optIn = ShadowDialog.getLatestDialog();
        if (optIn != null && optIn.isShowing()) {
            ((CheckBox) optIn.findViewById(R.id.accept)).setChecked(true);
            optIn.findViewById(R.id.continue_button).performClick();
        }
        return springboard;
    }

    /** As above, with the opt-in dialog, where it shows, left to the caller. */
    public static Activity launchSpringboard(String campusName) throws Exception {
        freshProcess();
        start(ChooseCampusActivity.class, new Intent());
        Activity picker = follow(awaitStarted(10000));
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (campusName.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        return follow(awaitStarted(1000));
    }

    /**
     * The activity is ended in the background and created again from its saved state, which passes through a parcel
     * as when the process was ended meanwhile.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> recreate(T activity) {
        Instrumentation instrumentation = new Instrumentation();
        Bundle state = new Bundle();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnSaveInstanceState(activity, state);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(activity.getClassLoader());
        parcel.recycle();
        return Robolectric.buildActivity((Class<T>) activity.getClass(), activity.getIntent()).setup(restored);
    }

    /** Taps the springboard's module with that label; returns the intent it started. */
    public static Intent tapModule(Activity springboard, String label) throws Exception {
        List<GridView> pages = new ArrayList<>();
        findAll(springboard.getWindow().getDecorView(), GridView.class, pages);
        for (GridView grid : pages) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Module module = (Module) grid.getAdapter().getItem(i);
                if (label.equals(module.getLabelStr(springboard))) {
                    grid.performItemClick(null, i, i);
                    return awaitStarted(1000);
                }
            }
        }
        throw new AssertionError("no module " + label + " on the springboard: " + texts(springboard));
    }

    private static <V extends View> void findAll(View view, Class<V> cls, List<V> out) {
        if (cls.isInstance(view)) {
            out.add(cls.cast(view));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findAll(group.getChildAt(i), cls, out);
            }
        }
    }

    /** The first view of that class under the view, depth first. */
    public static <V extends View> V find(View view, Class<V> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the activity shows the text (its data arrived), up to 10 s; returns what it shows. */
    public static List<String> awaitText(Activity activity, String text) throws InterruptedException {
        return awaitText(activity, text, 10000);
    }

    public static List<String> awaitText(Activity activity, String text, long timeoutMillis) throws InterruptedException {
        return await(activity, text, true, timeoutMillis);
    }

    /** Runs the main looper until the activity no longer shows the text, up to 10 s; returns what it shows. */
    public static List<String> awaitGone(Activity activity, String text) throws InterruptedException {
        return await(activity, text, false, 10000);
    }

    private static List<String> await(Activity activity, String text, boolean shown, long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            List<String> texts = texts(activity);
            if (texts.contains(text) == shown || System.currentTimeMillis() > end) {
                assertTrue((shown ? "no \"" + text + "\" on the screen: " : "\"" + text + "\" still on the screen: ") + texts,
                        texts.contains(text) == shown);
                return texts;
            }
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the (fragment) activity shows the app's error dialog, up to 10 s; returns it. */
    public static DialogFragment awaitErrorDialog(Activity activity) throws InterruptedException {
        return awaitErrorDialog(activity, 10000);
    }

    public static DialogFragment awaitErrorDialog(Activity activity, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                    .findFragmentByTag("BbErrorDialog");
            if (dialog != null && dialog.getView() != null) {
                return dialog;
            }
            assertTrue("no error dialog: " + texts(activity), System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** The texts of the visible text views under the activity's window, in order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible text views under the view (itself included), in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first visible text view under the view (itself included) that shows exactly the text, depth first; or null. */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text view that shows the text: the click goes to the nearest view (it or an ancestor) that listens. */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        assertTrue("no " + text + " to tap: " + texts(root), view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The row of the list of the activity's content fragment that shows the text. */
    public static View row(Activity activity, String text) {
        ListView list = find(activity.findViewById(R.id.content_fragment), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + ": " + texts(activity));
    }

    /** Taps the row of the list of the activity's content fragment that shows the text. */
    public static void tapRow(Activity activity, String text) {
        ListView list = find(activity.findViewById(R.id.content_fragment), ListView.class);
        View row = row(activity, text);
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The activity's options menu as the window builds it when the user opens it. */
    public static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }
}
