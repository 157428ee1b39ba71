package com.melnofen.android.central.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;

public class SpringboardShortcutActivity
  extends MosaicFragmentActivity
{
  public static final String IS_SHORTCUT_REQUEST = "is_shortcut_request";
  
  public void safeOnActivityResult(int requestCode, int resultCode, Intent paramIntent)
  {
    setResult(-1, paramIntent);
    finish();
  }
  
  public void safeOnCreate(Bundle paramBundle)
  {
    super.safeOnCreate(paramBundle);
    Intent localIntent = new Intent(this, SpringboardActivity.class);
    localIntent.putExtra("is_shortcut_request", true);
    startActivityForResult(localIntent, 11553);
  }
}
