/*
 * Records athletics usage events by passing a fixed event name, and for most events an ordered map
 * of attributes, to the inherited doCustom helper together with the caller's handler. Each method
 * builds a new map on every call, so nothing is kept between events.
 */
package com.melnofen.android.athletics.util;

import com.melnofen.android.core.data.OrderedMap;
import com.melnofen.android.mosaic_shared.analytics.AbstractAnalyticsManager;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;

/**
 * Provides static methods for different analytic data
 */
public class AthleticsAnalytics extends AbstractAnalyticsManager {

    public static void newsDetail(AnalyticsEventHandler analyticsHandler, String news) {
        OrderedMap customAttributes = new OrderedMap();
        customAttributes.put("News", news);
        doCustom(analyticsHandler, "Athletics News Detail", customAttributes);
    }

    public static void scheduleDetail(AnalyticsEventHandler analyticsHandler, String schedule) {
        OrderedMap customAttributes = new OrderedMap();
        customAttributes.put("Schedule", schedule);
        doCustom(analyticsHandler, "Athletics Schedule Detail", customAttributes);
    }

    /**
     * These attribute keys are lowercase, unlike the capitalized "News", "Schedule" and "Team"
     * keys of the other events; they are sent exactly as written.
     */
    public static void scoreDetail(AnalyticsEventHandler analyticsHandler, String score, String date, String title) {
        OrderedMap customAttributes = new OrderedMap();
        customAttributes.put("score", score);
        customAttributes.put("date", date);
        customAttributes.put("title", title);
        doCustom(analyticsHandler, "Athletics Score Detail", customAttributes);
    }

    /**
     * selectNews, selectSchedule, selectScore and teamOpened all send the team under the same
     * "Team" key and differ only in the event name.
     */
    public static void selectNews(AnalyticsEventHandler analyticsHandler, String team) {
        OrderedMap customAttributes = new OrderedMap();
        customAttributes.put("Team", team);
        doCustom(analyticsHandler, "Athletics Select News", customAttributes);
    }

    public static void selectSchedule(AnalyticsEventHandler analyticsHandler, String team) {
        OrderedMap customAttributes = new OrderedMap();
        customAttributes.put("Team", team);
        doCustom(analyticsHandler, "Athletics Select Schedule", customAttributes);
    }

    public static void selectScore(AnalyticsEventHandler analyticsHandler, String team) {
        OrderedMap customAttributes = new OrderedMap();
        customAttributes.put("Team", team);
        doCustom(analyticsHandler, "Athletics Select Score", customAttributes);
    }

    public static void teamOpened(AnalyticsEventHandler analyticsHandler, String team) {
        OrderedMap customAttributes = new OrderedMap();
        customAttributes.put("Team", team);
        doCustom(analyticsHandler, "Athletics Team Opened", customAttributes);
    }

    /**
     * The only event with no attributes, so it uses the doCustom overload that takes just the
     * handler and the event name.
     */
    public static void viewFullArticle(AnalyticsEventHandler analyticsHandler) {
        doCustom(analyticsHandler, "Athletics View Full Article");
    }

}
