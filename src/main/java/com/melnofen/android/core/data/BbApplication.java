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
import com.c.a.k;

import java.io.File;

public abstract class BbApplication extends Application
{

    private static BbApplication _instance;
    private static String _schoolID = "";
    private static com.c.a.b _bus = new com.c.a.b();
    private static String _appPackage;
    private static Context _bbAppContext;

    // Android framework methods

    @Override
    public void onCreate()
    {
        _instance = this;
        _bbAppContext = BbApplication.this.getApplicationContext();

        _bus.a(this);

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

    public static com.c.a.b getBus() { return _bus; }

    // Overrides

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        ResponseCache.getInstance().clearEntries();
        ImageLoaderUtils.getImageLoader(this).clearMemoryCache();
    }

    // Protected methods

    protected static void initializeApp(String appTag, String appPackage)
    {
        boolean releaseBuild = ReleaseBuild.isRelease();

        boolean forceDebugMode = false;
        try
        {
            forceDebugMode = (new File(Environment.getExternalStorageDirectory(),"b_b/bb123.txt").exists());
        }
        catch (Exception e)
        {
            Log.e(appTag, "Unable to check for logging override", e);
        }

        boolean enableLoggingToCrashlytics = (releaseBuild && !forceDebugMode);

        Logger.setDisabled(enableLoggingToCrashlytics);

        if (enableLoggingToCrashlytics)
        {
            Logger.setSink(new CrashlyticsLogger(false));
            Logger.info("Logging to Crashlytics");
        }
        else
        {
            Logger.setSink(new LogcatLogger(appTag));
            Logger.info("Logging to Logcat");
        }

        Logger.debug("Started application for package " + appPackage);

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

    @k
    public void onDeadEvent(com.c.a.e deadEvent)
    {
        Logger.warn("Bus processed a dead event.  Source: " + deadEvent.a + " Event: " + deadEvent);
    }
}
