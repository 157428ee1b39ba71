/*
 * Hands the user off to a separate companion app by firing a VIEW intent. If that app is not
 * installed, the intent opens its store listing. If it is installed, its version code picks the
 * URI: above 22 a URI carries campus and app details, otherwise a bare scheme URI is used. The
 * activity shows nothing itself and finishes in every path.
 */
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
  protected void onCreate(Bundle savedInstanceState)
  {
    // Stays 0 when the package info lookup fails, which sends control to the bare URI branch.
    int versionCode = 0;
    super.onCreate(savedInstanceState);
    PackageManager packageManager = getPackageManager();
    Intent launchIntent;
    // A null launch intent means the package is not installed.
    if (packageManager.getLaunchIntentForPackage("com.melnofen.android") == null)
    {
      launchIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.melnofen.android"));
    }
    else
    {
      try
      {
        versionCode = packageManager.getPackageInfo("com.melnofen.android", 0).versionCode;
      }
      catch (PackageManager.NameNotFoundException e)
      {
        Logger.error("No version code for learn was found, even though it's supposedly installed.");
      }
      String uriString;
      if (versionCode > 22)
      {
        AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(this);
        // A missing descriptor or current campus ends the activity without launching anything.
        if (appDescriptor == null)
        {
          Logger.error("App Descriptor was null in LaunchLearnActivity!");
          finish();
          return;
        }
        Campus campus = appDescriptor.getCurrentCampus();
        if (campus == null)
        {
          Logger.error("Current campus was null in LaunchLearnActivity!");
          finish();
          return;
        }
        String campusName = campus.getCampusName();
        String peopleSoftId = appDescriptor.getPeopleSoftID();
        String deviceAppName = appDescriptor.getDeviceAppName();
        // Builds the return scheme for the companion app. The app name is lowercased, "_" is
        // replaced with "", and the result is prefixed with "bb"; for example, "Campus_App"
        // becomes "campus_app" before the replace.
        String returnScheme = "bb" + StringUtils.replace(deviceAppName.toLowerCase(), "_", "");
        // The campusId parameter carries the campus name, not its ID, and the tint color is fixed.
        uriString = "bblearn://openFromCentral?returnScheme=" + returnScheme + "&campusId=" + campusName + "&peoplesoftId=" + peopleSoftId + "&tintColor=000000&appName=" + deviceAppName;
      }
      else
      {
        uriString = "bblearn://";
      }
      launchIntent = new Intent("android.intent.action.VIEW", Uri.parse(uriString));
    }
    try
    {
      // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task.
      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(launchIntent);
    }
    catch (ActivityNotFoundException e)
    {
      Logger.error("ActivityNotFoundException in LaunchLearnActivity: " + e);
    }
    // Runs after both a successful launch and a logged ActivityNotFoundException, so this activity
    // never stays on screen.
    finish();
  }
}
