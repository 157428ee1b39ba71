/*
 * Stores app flags in Android shared preferences: instance methods use the "AndroidPrefs" file
 * held in _sharedPrefs, while the static first-time helpers open a separate "Authenticate" file on
 * each call. Subclasses supply only getUniqueSuffix. Construction registers the instance as a
 * change listener, which keeps _sharedPrefs pointing at the preferences object that reported the
 * change.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnofen.android.core.log.Logger;

public abstract class AndroidPrefs implements SharedPreferences.OnSharedPreferenceChangeListener
{
  protected Context _context;
  public SharedPreferences _sharedPrefs;
  private static final String PREFS_NAME = "AndroidPrefs";

  private static final String KEY_IS_OPT_IN_DIALOG_DISPLAYED = "key_is_opt_in_dialog_displayed";
  private static final String KEY_IS_FIRST_RUN               = "is_first_run";

  public AndroidPrefs(Context context)
  {
    _context = context;
    // Mode 0 is private mode, so the file belongs to this app alone.
    _sharedPrefs = context.getSharedPreferences(PREFS_NAME, 0);
    _sharedPrefs.registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
  {
    _sharedPrefs = prefs;
  }

  public void setIsOptInDialogAsDisplayed()
  {
    // commit writes synchronously, so a read straight after this call already sees true.
    _sharedPrefs.edit().putBoolean(KEY_IS_OPT_IN_DIALOG_DISPLAYED, true).commit();
  }

  public boolean hasOptInDialogBeenDisplayed()
  {
    return _sharedPrefs.getBoolean(KEY_IS_OPT_IN_DIALOG_DISPLAYED, false);
  }

  public static void setFirstTimeCheckValue(Context context, String key)
  {
    SharedPreferences settings = context.getSharedPreferences("Authenticate", 0);
    SharedPreferences.Editor editor = settings.edit();
    // Writing only when the key is absent leaves any existing value, even false, untouched.
    if(!settings.contains(key))
    {
      editor.putBoolean(key, true);
      editor.commit();
    }
  }

  public static boolean getFirstTimeCheckValue(Context context, String key)
  {
    boolean value = false;
    SharedPreferences settings = context.getSharedPreferences("Authenticate", 0);
    try
    {
      // A stored value of another type makes getBoolean throw; the catch then yields false, the
      // same as for a missing key.
      value = settings.getBoolean(key, false);
    }
    catch(Exception e)
    {
      Logger.warn("Failed to retrieve " + key + "'s value from settings", e);
    }
    return value;
  }

  public void setFirstRun(Class<?> c, boolean flag)
  {
    // The key joins the constant with the class's simple name, e.g. "is_first_runMainActivity", so
    // each class keeps its own flag, which isFirstRun reads as true until set.
    _sharedPrefs.edit().putBoolean(KEY_IS_FIRST_RUN + c.getSimpleName(), flag).commit();
  }

  public boolean isFirstRun(Class<?> c)
  {
    return _sharedPrefs.getBoolean(KEY_IS_FIRST_RUN + c.getSimpleName(), true);
  }

  protected abstract String getUniqueSuffix();
}
