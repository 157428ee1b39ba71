/*
 * Answers build and runtime questions about the app. isReleaseBuild reads the public static
 * Boolean field I_R of class com.melnofen.android.V by reflection and caches the answer.
 * getVersionName caches the package version name, while the service and component checks ask the
 * activity and package managers on every call. Both caches are static and shared by all callers
 * for the life of the process.
 */
package com.melnofen.android.core.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;

import java.lang.reflect.Field;
import java.util.List;

public class ReleaseBuild
{
  private static Boolean releaseFlag = null;
  private static String versionName;

  public static boolean isReleaseBuild()
  {
    // After a call completes, the cached flag is returned without reflection.
    if(releaseFlag != null) return releaseFlag.booleanValue();

    try
    {
      Class<?> verification = Class.forName("com.melnofen.android.V");
      Field realRelease = verification.getField("I_R");

      // get(null) reads a static field, so no instance is needed.
      releaseFlag = (Boolean)realRelease.get(null);
    }
    catch(ClassNotFoundException e)
    {
      Logger.warn("can't new class", e);
    }
    catch(NoSuchFieldException e)
    {
      Logger.warn("No Such field", e);
    }
    catch(IllegalAccessException e)
    {
      Logger.warn("Illegal Access", e);
    }

    // A missing class or field, or a null field value, becomes false and is cached as well, so it
    // is never retried.
    if(releaseFlag == null) releaseFlag = false;

    return releaseFlag;
  }

  public static String getVersionName(Context context)
  {
    if(versionName == null)
    {
      try
      {
        ApplicationInfo appInfo = context.getApplicationInfo();
        PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(appInfo.packageName, 0);
        versionName = pkgInfo.versionName;
        Logger.info("Got version <" + versionName + "> <" + appInfo.packageName + ">");
      }
      catch(Exception e)
      {
        Logger.error("Unable to load package info", e);
        // On failure "" is returned without being cached, so the next call tries again.
        return "";
      }
    }

    return versionName;
  }

  public static boolean isServiceRunning(Context context, String className)
  {
    boolean isServiceFound = false;

    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    // Integer.MAX_VALUE asks for every running service.
    List<RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
    String appPackage = BbApplication.getAppPackage();
    for(RunningServiceInfo service : services)
    {
      // A service counts only if it matches both this app's package and the exact class name, so a
      // same-named class in another package does not match.
      if(appPackage.equals(service.service.getPackageName()))
      {
        if(className.equals(service.service.getClassName()))
        {
          isServiceFound = true;
          Logger.debug("Service Found! It's running " + service.service.getClassName());
        }
      }
    }

    return isServiceFound;
  }

  /**
   * Whether the app's component with that class name is enabled (as its manifest declares it, or as set since).
   */
  public static boolean isComponentEnabled(Context context, String className)
  {
    int state = context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, className));
    // Both the explicitly enabled state and the default state count as enabled; any disabled state
    // gives false.
    return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
  }
}
