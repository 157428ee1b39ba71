/*
 * Shows a course as a list item and as an aggregated history entry. Each instance starts with a
 * count of one, and incrementCount raises it. Once the count exceeds one, getTitle appends it to
 * the course name through a localized format string. The Context given to the constructor or
 * factory is kept to resolve that name and string.
 */
package com.melnofen.android.courses.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.util.CoursesUtil;
import com.melnofen.android.mosaic_shared.data.AggregatedHistoryEntry;
import com.melnofen.android.mosaic_shared.util.TCR;

public class CoursesCourseViewObject extends CoursesCourse implements ListItem, AggregatedHistoryEntry {

	/**
	 * Number of entries merged into this one; it starts at 1, so a single course shows no count.
	 */
	private int _count;
	private Context _context;

	public CoursesCourseViewObject(Context context) {
		_context = context;
		_count = 1;
	}

	public static BeanFactory getFactory(final Context context) {

		return new BeanFactory() {
			@Override
			public Object newBean() {
				return new CoursesCourseViewObject(context);
			}
		};
	}

	@Override
	public String getTitle() {
		String title = CoursesUtil.getCourseDisplayName(_context, super.getParentId(), super.getNumber(), super.getDisplayName());

		// For example, after two incrementCount calls the count is 3, and the format string
		// receives the course name and 3.
		if (_count > 1) {
			title = String.format(_context.getString(TCR.getString("course_title_count", R.string.course_title_count)),
					title, _count);
		}

		return title;
	}

	@Override
	public String getSubtitle() {
		return super.getName();
	}

	@Override
	public int getTextColor() {
		// Unlike categories, courses return a colour resource for their title text.
		return R.color.courses_course_item_title;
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

	@Override
	public void incrementCount() {
		_count++;
	}
}
