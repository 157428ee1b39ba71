package com.melnofen.android.central.lagcc_cuny;

import com.b.a.b.e_2;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.util.AppUtils;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.core.util.ReleaseBuild;
import com.melnofen.android.mosaic_shared.request.MosaicHttpHosts;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;

/**
 * Initializes the application with a school
 */
public class Lagcc_cunyApplication extends BbApplication {

    public static final String LOGCAT_TAG = "BbLagcc_cuny";
    public static final String SCHOOL_ID = "lagcc_cuny";

    protected static MosaicAndroidPrefs _mosaicAndroidPrefs = null;

    public Lagcc_cunyApplication() {
        super();
        initializeApp(LOGCAT_TAG, "com.blackboardmobile.mosaic.lagcccuny");
        setSchoolID(SCHOOL_ID);
        if (ReleaseBuild.isRelease()) {
            MosaicHttpHosts.setAnalyticsHost(MosaicHttpHosts._prodAnalytics);
        } else {
            MosaicHttpHosts.setAnalyticsHost(MosaicHttpHosts._testAnalytics);
        }
    }

    @Override
    public void initUniversalImageLoader() {
        e_2.a config = new e_2.a(getApplicationContext());
        e_2 imageLoaderConfig = config.a();
        ImageLoaderUtils.initImageLoader(imageLoaderConfig);
    }

    @Override
    public MosaicAndroidPrefs getAndroidPrefs() {
        if (_mosaicAndroidPrefs == null) {
            _mosaicAndroidPrefs = new MosaicAndroidPrefs(getApplicationContext());
        }
        return _mosaicAndroidPrefs;
    }

    @Override
    public Class<?> getMainActivityClass() {
        return AppUtils.loadClass("com.melnofen.android.central.activity.SpringboardActivity");
    }

}
