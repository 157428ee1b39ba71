package com.melnofen.android.central.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;

public class LaunchLearnActivity
  extends Activity
{
  protected void onCreate(Bundle paramBundle)
  {
    int versionCode = 0;
    super.onCreate(paramBundle);
    PackageManager localPackageManager = getPackageManager();
    Intent localIntent;
    if (localPackageManager.getLaunchIntentForPackage("com.melnofen.android") == null)
    {
      localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.melnofen.android"));
    }
    else
    {
      try
      {
        versionCode = localPackageManager.getPackageInfo("com.melnofen.android", 0).versionCode;
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        Logger.error("No version code for learn was found, even though it's supposedly installed.");
      }
      String uriString;
      if (versionCode > 22)
      {
        AppDescriptor localAppDescriptor = AppDescriptor.getAppDescriptor(this);
        if (localAppDescriptor == null)
        {
          Logger.error("App Descriptor was null in LaunchLearnActivity!");
          finish();
          return;
        }
        Campus localCampus = localAppDescriptor.getCurrentCampus();
        if (localCampus == null)
        {
          Logger.error("Current campus was null in LaunchLearnActivity!");
          finish();
          return;
        }
        String campusName = localCampus.getCampusName();
        String peopleSoftId = localAppDescriptor.getPeopleSoftID();
        String deviceAppName = localAppDescriptor.getDeviceAppName();
        String returnScheme = "bb" + StringUtils.replace(deviceAppName.toLowerCase(), "_", "");
        uriString = "bblearn://openFromCentral?returnScheme=" + returnScheme + "&campusId=" + campusName + "&peoplesoftId=" + peopleSoftId + "&tintColor=000000&appName=" + deviceAppName;
      }
      else
      {
        uriString = "bblearn://";
      }
      localIntent = new Intent("android.intent.action.VIEW", Uri.parse(uriString));
    }
    try
    {
      localIntent.setFlags(268435456);
      startActivity(localIntent);
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      Logger.error("ActivityNotFoundException in LaunchLearnActivity: " + localActivityNotFoundException);
    }
    finish();
  }
}
