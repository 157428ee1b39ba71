/*
 * Extracts the build number and commit hash from a fixed tag made of dash-separated pieces. After
 * splitting on "-", the second and third pieces are returned, so "PROD_BUILD_NUMBER-3256-g37b91c4"
 * gives 3256 and g37b91c4.
 */
package com.melnofen.android.mosaic_shared.util;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.StringUtils;

public class MosaicBuildNumber {

    private static final String MOSAIC_BUILD_NUMBER_TAG = "PROD_BUILD_NUMBER-3256-g37b91c4";

    public static String getBuildNumber() {
        String buildNumber;
        String[] parts = MOSAIC_BUILD_NUMBER_TAG.split("-");
        // A blank tag, or one that does not split into exactly three pieces, yields "0" plus an
        // error log instead of an index lookup.
        if( StringUtils.isBlank(MOSAIC_BUILD_NUMBER_TAG) || parts.length != 3 ) {
            buildNumber = "0";
            Logger.error("Empty BuildNumber tag or unexpected format: [" + MOSAIC_BUILD_NUMBER_TAG + "]");
        } else {
            buildNumber = parts[1];
        }
        return buildNumber;
    }

    public static String getCommitHash() {
        String buildNumber;
        String[] parts = MOSAIC_BUILD_NUMBER_TAG.split("-");
        // Applies the same validation as getBuildNumber, so a malformed tag also makes the hash
        // "0".
        if( StringUtils.isBlank(MOSAIC_BUILD_NUMBER_TAG) || parts.length != 3 ) {
            buildNumber = "0";
            Logger.error("Empty BuildNumber tag or unexpected format: [" + MOSAIC_BUILD_NUMBER_TAG + "]");
        } else {
            buildNumber = parts[2];
        }
        return buildNumber;
    }
}
