/*
 * Shows the campus welcome image once. Any key press, or any touch on the image, closes the
 * screen. safeOnCreate also clears SpringboardActivity's first run flag, so initiateAppDescriptor
 * does not open this screen again.
 */
package com.melnofen.android.central.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melnofen.android.central.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.TCR;

public class WelcomeActivity
  extends MosaicFragmentActivity
  implements View.OnTouchListener
{
  public int getLayout()
  {
    return R.layout.welcome_screen_layout;
  }
  
  /**
   * Every key is consumed and closes the screen, the back key included.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    finish();
    return true;
  }
  
  public boolean onTouch(View v, MotionEvent event)
  {
    finish();
    return true;
  }
  
  public void safeOnCreate(Bundle savedInstanceState)
  {
    super.safeOnCreate(savedInstanceState);
    ImageView welcomeImage = (ImageView)findViewById(R.id.welcome_image_view);
    // The drawable is looked up under "welcome_image", with R.drawable.noimage as the second
    // argument.
    welcomeImage.setImageResource(TCR.getDrawable("welcome_image", R.drawable.noimage));
    welcomeImage.setOnTouchListener(this);
    ((MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs()).setFirstRun(SpringboardActivity.class, false);
  }
}
