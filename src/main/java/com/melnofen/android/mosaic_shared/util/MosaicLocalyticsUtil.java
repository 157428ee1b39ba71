/*
 * Logs analytics events through the Localytics session held by the calling activity, stamping each
 * event with an app-wide school id. The id lives in a static field that starts as the sentinel
 * "Unknown". tagEvent copies it into the schoolCode attribute whenever the caller left that
 * attribute blank.
 */
package com.melnofen.android.mosaic_shared.util;

import android.app.Activity;

import com.localytics.android.LocalyticsSession;
import com.melnofen.android.core.analytics.LocalyticsSessionHolder;
import com.melnofen.android.core.analytics.LocalyticsTracker;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.StringUtils;

import java.util.HashMap;

public class MosaicLocalyticsUtil {

    private static String _schoolId = "Unknown";

    /**
     * Only the first real id takes effect; later calls just log a warning. Passing "Unknown"
     * itself leaves the field open to be set again.
     */
    public static void setMosaicLocalyticsSchoolId(String schoolId) {
        if ("Unknown".compareTo(_schoolId) == 0) {
            _schoolId = schoolId;
        } else {
            Logger.warn("SchoolId is already set!");
        }
    }

    public static String getMosaicLocalyticsSchoolId() {
        return _schoolId;
    }

    public static void tagEvent(Activity activity, String eventName) {
        tagEvent(activity, eventName, null);
    }

    /**
     * A null activity, or one that does not implement LocalyticsSessionHolder, is logged and the
     * event is dropped. A map passed in by the caller is changed in place when schoolCode is
     * missing from it.
     */
    public static void tagEvent(Activity activity, String eventName, HashMap<String, String> attributes) {
        if (activity == null || !(activity instanceof LocalyticsSessionHolder)) {
            Logger.error("There was an issue with the activity parameter");
            return;
        }

        LocalyticsSession localyticsSession = ((LocalyticsSessionHolder)activity).getLocalyticsSession();
        if (attributes == null)
            attributes = new HashMap<String, String>();
        if (StringUtils.isBlank(attributes.get("schoolCode"))) {
            attributes.put("schoolCode", getMosaicLocalyticsSchoolId());
            if ("Unknown".compareTo(getMosaicLocalyticsSchoolId()) == 0) {
                Logger.warn("SchoolId is not set!");
            }
        }
        LocalyticsTracker.logEvent(localyticsSession, eventName, attributes);
    }

}
