/*
 * Binds each category to a list row with a color swatch. The swatch color comes from
 * getEventCalendarColor, and the swatch is hidden for the All entry.
 */
package com.melnofen.android.events.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.events.R;
import com.melnofen.android.events.uiwrapper.EventsCategoryViewObject;

import java.util.List;

public class EventsCategoriesAdapter extends ViewObjectListAdapter<EventsCategoryViewObject> {
	
	public EventsCategoriesAdapter(Context context, List<EventsCategoryViewObject> categories, int rowResourceID) {
		super(context, categories, rowResourceID);
	}

	@Override
	public View safeGetView(int position, View view, ViewGroup parent) {
		EventsCategoryViewObject category = _dataList.get(position);
		ImageView colorCodeImageView = (ImageView) view
				.findViewById(R.id.list_item_color_code_resource);

		// colorID stays 0 for the All entry. A resolved color that is itself 0 (transparent black)
		// also hides the swatch. INVISIBLE keeps the swatch's layout space, so rows stay aligned.
		int colorID = 0;
		if (!category.isAll()) {
			colorID = ColorCodeUtil.getEventCalendarColor(_context,
					category.getColorCode());
		}

		if (colorID == 0) {
			colorCodeImageView.setVisibility(View.INVISIBLE);
		} else {
			// Visibility is set back to VISIBLE explicitly, because a row view earlier bound to
			// the All entry would otherwise stay invisible if it is reused.
			colorCodeImageView.setBackgroundColor(colorID);
			colorCodeImageView.setVisibility(View.VISIBLE);
		}

		return view;
	}
}
