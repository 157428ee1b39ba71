package com.melnofen.android.events.util;

import android.app.Activity;

import com.melnofen.android.core.base.BaseFragmentActivity;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;

import java.util.HashMap;

/**
 * This class provides a method to kick off an events search activity.
 */
public class KickOffSearchUtil
{
    public static void kickOffSearch(Activity currentActivity, String searchQuery, String calendarName, String categoryID)
    {
        //check for search query
        if (StringUtils.isNotBlank(searchQuery))
        {
            EventsAnalytics.coreDidSearch(MosaicAnalyticsUtil.get(currentActivity), searchQuery);

            if (currentActivity instanceof BaseFragmentActivity)
            {
                HashMap<String, String> attr = new HashMap<String, String>();
                attr.put("Query", searchQuery);
                MosaicLocalyticsUtil.tagEvent(currentActivity, "CoreEvents Did Search", attr);
            }

            KickOffActivityUtil.kickOffEventsSearchActivity(
                    currentActivity,
                    searchQuery, /* the query used for searching */
                    searchQuery, /* also what displays in the search view */
                    calendarName,
                    categoryID);
        }
    }
}
