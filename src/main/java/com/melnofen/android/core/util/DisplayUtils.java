/*
 * Converts density-independent pixels to pixels for the screen's density; at a density of 2.0, 16
 * dip gives 32.0 pixels.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils
{
  public static float dipToPixels(Context context, float dip)
  {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
  }
}
