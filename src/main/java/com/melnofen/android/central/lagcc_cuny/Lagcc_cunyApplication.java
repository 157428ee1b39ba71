/*
 * Sets up the app for one school. The constructor registers the log tag, package name and school
 * ID with the shared base application, then points analytics at the production or test host
 * depending on the build type. The overrides supply a default image loader setup, one cached
 * preferences object and the launch activity class, which is looked up by name at run time.
 */
package com.melnofen.android.central.lagcc_cuny;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.util.Navigator;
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

    /**
     * Static, so every instance of this application shares one preferences object, created on the
     * first getAndroidPrefs call.
     */
    protected static MosaicAndroidPrefs _mosaicAndroidPrefs = null;

    public Lagcc_cunyApplication() {
        super();
        initializeApp(LOGCAT_TAG, "com.blackboardmobile.mosaic.lagcccuny");
        setSchoolID(SCHOOL_ID);
        // Release builds send analytics to the production host and all other builds to the test
        // host.
        if (ReleaseBuild.isReleaseBuild()) {
            MosaicHttpHosts.setAnalyticsHost(MosaicHttpHosts._prodAnalytics);
        } else {
            MosaicHttpHosts.setAnalyticsHost(MosaicHttpHosts._testAnalytics);
        }
    }

    @Override
    public void initUniversalImageLoader() {
        // Builds with the builder's defaults only; no option is changed before build().
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        ImageLoaderConfiguration imageLoaderConfig = config.build();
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
        // Resolved from the class name at run time rather than from a class literal.
        return Navigator.loadClass("com.melnofen.android.central.activity.SpringboardActivity");
    }

}
