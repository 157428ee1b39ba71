/*
 * Resolves a module's widget icon by index by passing TCR both the icon's name and the bundled
 * resource at that index, then loading the drawable id it returns.
 */
package com.melnofen.android.central.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.melnofen.android.central.R;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 * Icons of the modules that the search widget searches, by index: 0 courses, 1 directory, 2 maps, 3 news, 4 library.
 */
public class WidgetUtil
{
  /**
   * ICON_NAMES and ICONS are parallel: entry i of each names the same icon. Both must keep the
   * same order and length, and index must lie in 0 to 4.
   */
  private static final String[] ICON_NAMES = { "mosaic_widget_courses_row_icon", "mosaic_widget_directory_row_icon",
      "mosaic_widget_maps_row_icon", "mosaic_widget_news_row_icon", "mosaic_widget_library_row_icon" };

  private static final int[] ICONS = { R.drawable.mosaic_widget_courses_row_icon, R.drawable.mosaic_widget_directory_row_icon,
      R.drawable.mosaic_widget_maps_row_icon, R.drawable.mosaic_widget_news_row_icon, R.drawable.mosaic_widget_library_row_icon };

  public static Drawable getWidgetRowSelector(Context context, int index)
  {
    return context.getResources().getDrawable(TCR.getDrawable(ICON_NAMES[index], ICONS[index]));
  }

  public static Drawable getWidgetPopupSelector(Context context, int index)
  {
    // Returns the same drawable as the row selector for the same index.
    return getWidgetRowSelector(context, index);
  }
}
