/*
 * Builds the widget's views with two click targets that both open RowSearchWidgetActivity. It
 * rebuilds them for every placed instance when the update-search-widget broadcast arrives.
 */
package com.melnofen.android.central.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.melnofen.android.central.R;
import com.melnofen.android.mosaic_shared.util.MosaicBroadcaster;

/**
 * The home-screen search widget: its search box starts RowSearchWidgetActivity, its module button starts it with
 * the module selector open. Updated again when the chosen module changes (UPDATE_SEARCH_WIDGET).
 */
public class RowSearchWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class handles the standard widget broadcasts, such as the update that calls
        // onUpdate.
        super.onReceive(context, intent);
        if (MosaicBroadcaster.BC_UPDATE_SEARCH_WIDGET.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // The ids of all instances of this provider are looked up, since the broadcast names
            // no widget.
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, RowSearchWidgetProvider.class)));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_search_row);
        Intent search = new Intent(context, RowSearchWidgetActivity.class);
        // Request codes 0 and 1 keep the two pending intents apart. Both target the same activity
        // and extras do not make intents distinct, so with one code FLAG_UPDATE_CURRENT would give
        // both buttons the selector intent.
        views.setOnClickPendingIntent(R.id.widget_search_box, PendingIntent.getActivity(context, 0, search,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent selector = new Intent(context, RowSearchWidgetActivity.class).putExtra("widget_module_selector", true);
        views.setOnClickPendingIntent(R.id.widget_module_button, PendingIntent.getActivity(context, 1, selector,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // One RemoteViews is applied to all ids, so every instance looks and behaves the same.
        manager.updateAppWidget(appWidgetIds, views);
    }
}
