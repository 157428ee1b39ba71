/*
 * Shows a long toast at most once per key: it checks the key's flag in the "Authenticate"
 * preferences, then sets it after showing. A call with no formatArgs passes an empty array, not
 * null.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.widget.Toast;

public class FirstTimeToast 
{
  public static void show(Context context, String key, int resourceId, Object... formatArgs)
  {
    if(!AndroidPrefs.getFirstTimeCheckValue(context, key))
    {
      String message = ((formatArgs != null) ? context.getString(resourceId, formatArgs) : context.getString(resourceId));
      Toast.makeText(context, message, Toast.LENGTH_LONG).show();
      AndroidPrefs.setFirstTimeCheckValue(context, key);
    }
  }
}
