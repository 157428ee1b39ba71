/*
 * Starts activities by class. loadClass logs and returns null when the name cannot be resolved,
 * and startActivityClearTop does nothing for null, so the result can be passed straight in.
 * startMainActivity uses the main activity class from the application object.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.content.Intent;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;

public class Navigator
{
  public static void startMainActivity(Context caller)
  {
    startActivityClearTop(caller, BbApplication.getInstance().getMainActivityClass());
  }

  public static Class<?> loadClass(String fullQualifiedClassName)
  {
    Class<?> activity = null;
    try
    {
      activity = Class.forName(fullQualifiedClassName);
    }
    catch(ClassNotFoundException e)
    {
      Logger.warn("Unable to load " + fullQualifiedClassName, e);
    }
    return activity;
  }

  public static void startActivityClearTop(Context caller, Class<?> activity)
  {
    if(activity != null)
    {
      final Intent intent = new Intent(caller, activity);
      // If the target is already in the task, the activities above it are finished instead of
      // stacking a new copy on top.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      caller.startActivity(intent);
    }
  }
}
