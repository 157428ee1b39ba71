/*
 * Gives each news category a color index and turns that index into a color resource. Top-level
 * categories are numbered by their list position, and recursion gives every descendant its root's
 * number. getNewsCategoryColor later maps that number to one of ten palette colors.
 */
package com.melnofen.android.news.util;

import android.content.Context;
import android.graphics.Color;

import com.melnofen.android.news.R;
import com.melnofen.android.news.uiwrapper.NewsCategoryViewObject;

import java.util.List;

public class NewsColorUtil {
	
	/**
	 * rootCats must not be null; a root at position 3 and all of its nested children end up with
	 * color code 3.
	 */
	public static void assignColorCodes(List<NewsCategoryViewObject> rootCats) {
		int index = 0;
		for (NewsCategoryViewObject vo : rootCats) {
			vo.setColorCode(index);
			assignColorCodesToChildren(vo.getChildren(), index);
			index++;
		}
	}
	
	private static void assignColorCodesToChildren(List<NewsCategoryViewObject> cats, int colorCode) {
		// A null or empty child list ends the recursion for that branch.
		if (cats == null || cats.size() == 0)
			return;
		for (NewsCategoryViewObject vo : cats) {
			vo.setColorCode(colorCode);
			assignColorCodesToChildren(vo.getChildren(), colorCode);
		}
	}

	public static int getNewsCategoryColor(Context context, int colorCode) {
		int color = Color.GRAY;
		// Codes wrap every ten, so code 12 gives news_category_color_3. A negative code leaves a
		// negative remainder, matches no case and yields Color.GRAY.
		switch (colorCode % 10) {
			case 0: color = context.getResources().getColor(R.color.news_category_color_1); break;
			case 1: color = context.getResources().getColor(R.color.news_category_color_2); break;
			case 2: color = context.getResources().getColor(R.color.news_category_color_3); break;
			case 3: color = context.getResources().getColor(R.color.news_category_color_4); break;
			case 4: color = context.getResources().getColor(R.color.news_category_color_5); break;
			case 5: color = context.getResources().getColor(R.color.news_category_color_6); break;
			case 6: color = context.getResources().getColor(R.color.news_category_color_7); break;
			case 7: color = context.getResources().getColor(R.color.news_category_color_8); break;
			case 8: color = context.getResources().getColor(R.color.news_category_color_9); break;
			case 9: color = context.getResources().getColor(R.color.news_category_color_10); break;
		}
		return color;
	}
	
}
