/*
 * Picks one of four Localytics app keys. Release builds get the production pair and all other
 * builds get the testing pair; within each pair, the choice depends on whether the package name
 * exactly equals com.melnofen.android.
 */
package com.melnofen.android.core.analytics;

import android.content.Context;

import com.melnofen.android.core.util.ReleaseBuild;

public class LocalyticsConfig
{

    public static String getAppKey(Context context)
    {
        boolean isSignedWithBBCert = context.getPackageName().compareTo("com.melnofen.android") == 0 ? true : false;

        return ReleaseBuild.isReleaseBuild() ? isSignedWithBBCert ? "YOUR_LOCALYTICS_APP_KEY_1"
        		                                     : "YOUR_LOCALYTICS_APP_KEY_2" // Production keys

                                : isSignedWithBBCert ? "YOUR_LOCALYTICS_APP_KEY_3"
                                                     : "YOUR_LOCALYTICS_APP_KEY_4"; // Testing keys
    }
}
