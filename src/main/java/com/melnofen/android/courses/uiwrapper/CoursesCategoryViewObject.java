/*
 * Lets a TCCategory be shown as a list item: the title is the display name, the subtitle is the
 * name, and every other ListItem getter returns 0 or null. getFactory hands out a BeanFactory that
 * creates fresh instances, so parsing code can build categories directly as list items.
 */
package com.melnofen.android.courses.uiwrapper;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.mosaic_shared.data.TCCategory;

/**
 * This is a wrapper class for TCCategory which implements ListItem.
 */
public class CoursesCategoryViewObject extends TCCategory implements ListItem {

	public static BeanFactory getFactory() {

		return new BeanFactory() {
			@Override
			public Object newBean() {
				return new CoursesCategoryViewObject();
			}
		};
	}

	@Override
	public String getTitle() {
		return super.getDisplayName();
	}

	@Override
	public String getSubtitle() {
		// A blank name here makes CoursesCategoryListAdapter use the details card layout instead
		// of the subcategory one.
		return super.getName();
	}

	@Override
	public int getTextColor() {
		// The colour, background and both image getters return 0, and body and date return null,
		// so the category provides none of these.
		return 0;
	}

	@Override
	public int getBackgroundResourceID() {
		return 0;
	}

	@Override
	public String getBody() {
		return null;
	}

	@Override
	public DateObject getDate() {
		return null;
	}

	@Override
	public int getImageResource() {
		return 0;
	}

	@Override
	public int getImageResourceTwo() {
		return 0;
	}

	public String getWebViewBaseURL() {
		return null;
	}

	public String getWebViewContent() {
		return null;
	}

}
