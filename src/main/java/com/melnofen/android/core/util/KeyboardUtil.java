/*
 * Hides the soft keyboard of the window the given text field belongs to; 0 passes no extra flags
 * to the input method manager.
 */
package com.melnofen.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil
{
  public static void hideKeyboard(Activity activity, EditText text)
  {
    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
  }
}
