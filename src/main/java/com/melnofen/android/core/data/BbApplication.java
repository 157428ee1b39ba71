/*
 * Base Android application that holds process-wide static state: the running instance, its
 * application context, a school ID, the app package and one shared Otto event bus. onCreate must
 * run before getInstance or getBbApplicationContext return anything but null. Subclasses call
 * initializeApp to choose the log sink and record the package. They also supply the image loader
 * setup, the preferences object and the main activity class.
 */
package com.melnofen.android.core.data;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.melnofen.android.core.log.CrashlyticsLogger;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.log.LogcatLogger;
import com.melnofen.android.core.network.ResponseCache;
import com.melnofen.android.core.util.AndroidPrefs;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.core.util.ReleaseBuild;
import com.squareup.otto.Subscribe;

import java.io.File;

public abstract class BbApplication extends Application
{

    private static BbApplication _instance;
    private static String _schoolID = "";
    /**
     * Created when the class loads, so getBus works even before onCreate, and every caller in the
     * process shares this one bus.
     */
    private static com.squareup.otto.Bus _bus = new com.squareup.otto.Bus();
    private static String _appPackage;
    private static Context _bbAppContext;

    // Android framework methods

    @Override
    public void onCreate()
    {
        _instance = this;
        _bbAppContext = BbApplication.this.getApplicationContext();

        // Registering lets onDeadEvent receive the DeadEvents Otto posts for events that no
        // subscriber handled.
        _bus.register(this);

        // Runs last, after the static instance and context are set, so the subclass hook can
        // already use getInstance and getBbApplicationContext.
        this.initUniversalImageLoader();
    }

    // Public static methods

    public static BbApplication getInstance()
    {
        return _instance;
    }

    public static void setSchoolID(String schoolID)
    {
        _schoolID = schoolID;
    }

    public static String getSchoolID()
    {
        return _schoolID;
    }

    public boolean isUnitTesting() { return false; }

    public static Context getBbApplicationContext()
    {
        return _bbAppContext;
    }

    public static com.squareup.otto.Bus getBus() { return _bus; }

    // Overrides

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        // Both in-memory caches are dropped here because they can be rebuilt on demand.
        ResponseCache.getInstance().clearEntries();
        ImageLoaderUtils.getImageLoader(this).clearMemoryCache();
    }

    // Protected methods

    protected static void initializeApp(String appTag, String appPackage)
    {
        boolean releaseBuild = ReleaseBuild.isReleaseBuild();

        boolean forceDebugMode = false;
        try
        {
            // If this marker file exists on external storage, release builds keep logging to
            // Logcat. If the check throws, forceDebugMode stays false.
            forceDebugMode = (new File(Environment.getExternalStorageDirectory(),"b_b/bb123.txt").exists());
        }
        catch (Exception e)
        {
            Log.e(appTag, "Unable to check for logging override", e);
        }

        // A release build without the marker file gives true. A release build with the file, or
        // any non-release build, gives false.
        boolean enableLoggingToCrashlytics = (releaseBuild && !forceDebugMode);

        Logger.setDisabled(enableLoggingToCrashlytics);

        if (enableLoggingToCrashlytics)
        {
            // The writer is constructed enabled (false means not disabled), so Crashlytics
            // receives the entries.
            Logger.setSink(new CrashlyticsLogger(false));
            Logger.info("Logging to Crashlytics");
        }
        else
        {
            Logger.setSink(new LogcatLogger(appTag));
            Logger.info("Logging to Logcat");
        }

        Logger.debug("Started application for package " + appPackage);

        // Stays null until initializeApp runs, which is what getAppPackage returns before then.
        _appPackage = appPackage;
    }

    public static String getAppPackage()
    {
        return _appPackage;
    }

    // Abstract methods

    public abstract void initUniversalImageLoader();
    public abstract <E extends AndroidPrefs> E getAndroidPrefs();
    public abstract Class<?> getMainActivityClass();

    // Event bus handlers

    @Subscribe
    public void onDeadEvent(com.squareup.otto.DeadEvent deadEvent)
    {
        Logger.warn("Bus processed a dead event.  Source: " + deadEvent.source + " Event: " + deadEvent);
    }
}
