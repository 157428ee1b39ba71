/*
 * Static helpers that turn widget refresh outcomes into app-wide broadcasts. Every action string
 * shares the ACTION_PACKAGE prefix. The search widget helper sends its broadcast and then logs the
 * action. The RSS helper picks an action from a success flag and a widget state constant, and may
 * send nothing.
 */
package com.melnofen.android.mosaic_shared.util;

import android.content.Context;
import android.content.Intent;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.mosaic_shared.widgets.MosaicWidgetUpdateService;

public class MosaicBroadcaster {

    public static final String ACTION_PACKAGE = "com.melnofen.android.util";

    /**
     * Search Widget
     */
    public static final String BC_UPDATE_SEARCH_WIDGET = ACTION_PACKAGE + ".UPDATE_SEARCH_WIDGET";

    public static void sendUpdateSearchWidgetBroadcast(Context context) {
        Intent intent = new Intent(BC_UPDATE_SEARCH_WIDGET);
        context.sendBroadcast(intent);
        Logger.debug("MosaicBroadcaster: send Broadcast = " + intent.getAction());
    }

    /**
     * RSS Widget
     */
    public static final String NEWS_WIDGET_UPDATE_SERVICE =
            "com.melnofen.android.news.widgets.NewsWidgetMediumProvider$NewsWidgetUpdateService";
    public static String EXTRA_WIDGET_NEWS_DIRECTION = "news_widget_direction";

    public static final String BC_UPDATE_RSS_WIDGET = ACTION_PACKAGE + ".UPDATE_RSS_WIDGET";
    public static final String BC_UPDATE_RSS_WIDGET_ERROR = ACTION_PACKAGE + ".UPDATE_RSS_WIDGET_ERROR";
    public static final String BC_UPDATE_RSS_WIDGET_REFRESHING = ACTION_PACKAGE + ".UPDATE_RSS_WIDGET_REFRESHING";


    /**
     * Success takes priority over widgetState: when success is true, the plain update action is
     * sent whatever the state. On failure, only WIDGET_STATE_ERROR and WIDGET_STATE_REFRESHING map
     * to an action. Any other state leaves intent null, so no broadcast goes out.
     */
    public static void sendUpdateRSSWidgetBroadcast(Context context, boolean success, int widgetState) {
        Intent intent = null;
        if (success) {
            intent = new Intent(BC_UPDATE_RSS_WIDGET);
        } else if (widgetState == MosaicWidgetUpdateService.WIDGET_STATE_ERROR) {
            // error state
            intent = new Intent(BC_UPDATE_RSS_WIDGET_ERROR);
        } else if (widgetState == MosaicWidgetUpdateService.WIDGET_STATE_REFRESHING) {
            // refreshing state
            intent = new Intent(BC_UPDATE_RSS_WIDGET_REFRESHING);
        }
        if(intent != null) context.sendBroadcast(intent);
    }
}
