/*
 * Lets a shortcut request open the springboard. It starts SpringboardActivity with the shortcut
 * flag, then passes any result back with RESULT_OK and the returned data.
 */
package com.melnofen.android.central.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;

public class SpringboardShortcutActivity
  extends MosaicFragmentActivity
{
  public static final String IS_SHORTCUT_REQUEST = "is_shortcut_request";
  
  public void safeOnActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The request and result codes are ignored, so every result is reported as RESULT_OK with the
    // data forwarded.
    setResult(Activity.RESULT_OK, data);
    finish();
  }
  
  public void safeOnCreate(Bundle savedInstanceState)
  {
    super.safeOnCreate(savedInstanceState);
    Intent intent = new Intent(this, SpringboardActivity.class);
    // This literal is the key SpringboardActivity reads in setupSpringboard, and it matches
    // IS_SHORTCUT_REQUEST.
    intent.putExtra("is_shortcut_request", true);
    startActivityForResult(intent, 11553);
  }
}
