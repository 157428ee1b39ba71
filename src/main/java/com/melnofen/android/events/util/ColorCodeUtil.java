/*
 * Maps integer color codes onto a ten-entry palette by colorCode % 10. The result is either a
 * rectangle drawable resource id or a color value resolved from resources. getColorWithFallback
 * picks the first non-negative code. setBackgroundResource combines that choice with the drawable
 * lookup, so an adapter can apply a category color and fall back to an event's own color.
 */
package com.melnofen.android.events.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.melnofen.android.events.R;

public class ColorCodeUtil 
{
	// -------------------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------------------
	
	public static final int FALL_BACK_COLOR_CODE = 99;
	
	
	// -------------------------------------------------------------------------
	// Public Methods
	// -------------------------------------------------------------------------
	
	public static int getResourceDrawable(int colorCode, boolean selectedRect)
	{
		// Color codes wrap around onto the 10 available colors.
		int colorIndex = colorCode % 10;
		
		// Java's % keeps the sign of the dividend. Code 23 gives 3 (green), while -3 gives -3,
		// reaches default and returns 0. selectedRect picks the selector variant over the plain
		// rectangle.
		switch(colorIndex)
		{
			case 0: return selectedRect ? R.drawable.selector_rect_blue : R.drawable.rect_blue;
			case 1: return selectedRect ? R.drawable.selector_rect_cyan : R.drawable.rect_cyan;
			case 2: return selectedRect ? R.drawable.selector_rect_gray : R.drawable.rect_gray;
			case 3: return selectedRect ? R.drawable.selector_rect_green : R.drawable.rect_green;
			case 4: return selectedRect ? R.drawable.selector_rect_orange : R.drawable.rect_orange;
			case 5: return selectedRect ? R.drawable.selector_rect_pink : R.drawable.rect_pink;
			case 6: return selectedRect ? R.drawable.selector_rect_purple : R.drawable.rect_purple;
			case 7: return selectedRect ? R.drawable.selector_rect_red : R.drawable.rect_red;
			case 8: return selectedRect ? R.drawable.selector_rect_turquoise : R.drawable.rect_turquoise;
			case 9: return selectedRect ? R.drawable.selector_rect_yellow : R.drawable.rect_yellow;
			default: return 0; // don't find right resource
		}
	}
	
	
	/**
	 * The result is a resolved color value from Resources.getColor or Color.GRAY, not a resource
	 * id, so callers apply it with setBackgroundColor.
	 */
	public static int getEventCalendarColor(Context context, int colorCode) {
		int colorResourceID = -1;
		
		// -1 means no color code; gray is used in that case.
		if (colorCode != -1) {
			// Index 0 maps to events_calendar_color_1, so each resource suffix is the index plus
			// one. A negative code other than -1 that is not a multiple of 10, such as -5, hits
			// default and gives gray. -10 gives index 0 and so color_1.
			int colorIndex = colorCode % 10;
			
			switch(colorIndex)
			{
				case 0: colorResourceID = context.getResources().getColor(R.color.events_calendar_color_1);break;
				case 1: colorResourceID = context.getResources().getColor(R.color.events_calendar_color_2);break;
				case 2: colorResourceID = context.getResources().getColor(R.color.events_calendar_color_3);break;
				case 3: colorResourceID = context.getResources().getColor(R.color.events_calendar_color_4);break;
				case 4: colorResourceID = context.getResources().getColor(R.color.events_calendar_color_5);break;
				case 5: colorResourceID = context.getResources().getColor(R.color.events_calendar_color_6);break;
				case 6: colorResourceID = context.getResources().getColor(R.color.events_calendar_color_7);break;
				case 7: colorResourceID = context.getResources().getColor(R.color.events_calendar_color_8);break;
				case 8: colorResourceID = context.getResources().getColor(R.color.events_calendar_color_9);break;
				case 9: colorResourceID = context.getResources().getColor(R.color.events_calendar_color_10);break;
				default: colorResourceID = Color.GRAY;
			}
		}
		else 
		{
			colorResourceID = Color.GRAY;
		}
		
		return colorResourceID;
	}
	
	
	
	public static int getResourceDrawable(int colorCode)
	{
		return getResourceDrawable(colorCode, false);
	}
	
	public static int getColorWithFallback(int colorCode, int fallback) {
		// Returns the first non-negative of colorCode and fallback, and 99 when both are negative.
		// For example, (-1, 4) gives 4, and (-1, -1) gives 99, which is index 9 (yellow).
		return (colorCode >=0) ? colorCode 
				: ((fallback >= 0) ? fallback : FALL_BACK_COLOR_CODE);
	}
	
	public static void setBackgroundResource(View view, int colorCode, int fallback) {
		colorCode = getColorWithFallback(colorCode, fallback);
		// Because the code is non-negative after the fallback step, the lookup lands on one of the
		// ten cases. The greater-than-zero check still leaves the view's existing background alone
		// if the lookup returns 0.
		if (getResourceDrawable(colorCode) > 0)
		{
			view.setBackgroundResource(getResourceDrawable(colorCode));
		}
	}
}
