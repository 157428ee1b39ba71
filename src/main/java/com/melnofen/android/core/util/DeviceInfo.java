/*
 * Reports device and package facts. getDeviceId tries sources in order (telephony device id,
 * ANDROID_ID, build serial, then first install time joined with the package name) and takes the
 * first one that is not blank. getFirstInstallTime feeds that last fallback, and the other methods
 * read build constants or package info.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.melnofen.android.core.log.Logger;

public class DeviceInfo
{
  public static final String TAG = DeviceInfo.class.getSimpleName();

  public static String getDeviceId(Context context)
  {
    // check get device id from telephonyManager
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    String androidDeviceId = telephonyManager.getDeviceId();

    if(StringUtils.isBlank(androidDeviceId))
    {
      // if not present, use android device id
      androidDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

      if(StringUtils.isBlank(androidDeviceId))
      {
        // if not present, use serial no
        androidDeviceId = android.os.Build.SERIAL;

        // A serial of "unknown" counts as missing, like a blank one.
        if(StringUtils.isBlank(androidDeviceId) || "unknown".compareTo(androidDeviceId) == 0)
        {
          // if not present, use fallback
          long installTime = getFirstInstallTime(context);
          String packageName = context.getPackageName();
          // The number comes before the name: install time 1234 and package "a.b" give "1234a.b".
          // If the lookup failed, the prefix is "-1".
          androidDeviceId = installTime + packageName;

          if(StringUtils.isBlank(androidDeviceId))
          {
            // if not present, log the error
            Logger.error(TAG, "DeviceId is null.  This should never happen.");
          }
        }
      }
    }

    Logger.debug(TAG, "DeviceID = " + androidDeviceId);
    return androidDeviceId;
  }

  public static String getOsVersion()
  {
    return android.os.Build.VERSION.RELEASE;
  }

  public static String getModel()
  {
    return android.os.Build.MODEL;
  }

  public static String getVersionName(Context context)
  {
    String version = "";

    try
    {
      // Flags 0 asks for no extra package details; if the package is not found, version stays "".
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      version = packageInfo.versionName;
    }
    catch(PackageManager.NameNotFoundException e)
    {
    }

    return version;
  }

  public static long getFirstInstallTime(Context context)
  {
    // -1 marks a failed lookup, because the catch only prints the stack trace.
    long installTime = -1l;

    try
    {
      installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
    }
    catch(PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }

    return installTime;
  }
}
