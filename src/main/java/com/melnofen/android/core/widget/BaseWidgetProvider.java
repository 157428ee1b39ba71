package com.melnofen.android.core.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.melnofen.android.core.log.Logger;

/**
 * Base of the home-screen widget providers: a widget's data comes from its update service, which the provider
 * starts when the widget is placed (or updated) and stops when it is removed; the provider then draws the views.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider
{
  public AppWidgetManager getAppWidgetManager(Context context)
  {
    return AppWidgetManager.getInstance(context);
  }

  /**
   * The widget the intent is about: its single id, else the first of its ids.
   */
  public int getAppWidgetId(Intent intent)
  {
    int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
    if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID && appWidgetIds != null && appWidgetIds.length > 0)
    {
      appWidgetId = appWidgetIds[0];
    }
    return appWidgetId;
  }

  /**
   * On an update of the widget, starts its update service to load the widget's data.
   */
  public void onWidgetCreated(String action, Context context, int appWidgetId, Class serviceClass)
  {
    if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action))
    {
      Logger.debug("Widget <" + appWidgetId + "> updated, starting " + serviceClass.getSimpleName());
      Intent intent = new Intent(context, serviceClass);
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      context.startService(intent);
    }
  }

  /**
   * On removal of the widget, stops its update service.
   */
  public void onWidgetDeleted(String action, Context context, int appWidgetId, Class serviceClass)
  {
    if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action))
    {
      Logger.debug("Widget <" + appWidgetId + "> deleted, stopping " + serviceClass.getSimpleName());
      context.stopService(new Intent(context, serviceClass));
    }
  }

  public int[] getAllAppWidgetIds(Context context, Class providerClass, AppWidgetManager appWidgetManager)
  {
    return appWidgetManager.getAppWidgetIds(new ComponentName(context, providerClass));
  }

  /**
   * Draws the views of the widgets with these ids.
   */
  public abstract void updateAppWidgetViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds);
}
