/*
 * Binds each event to a list row. The row's info block is colored from the adapter's category
 * color code, falling back to the event's own code, and the start-time text is filled in.
 */
package com.melnofen.android.events.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.events.R;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;

import java.util.List;

public class EventsAdapter extends ViewObjectListAdapter<EventsEventViewObject> {

	/**
	 * A negative categoryColorCode makes every row use its event's color code through the fallback
	 * in ColorCodeUtil.
	 */
	public EventsAdapter(Context context, List<EventsEventViewObject> bookmarkList, int rowResourceID, int categoryColorCode) {
		super(context, bookmarkList, rowResourceID);
		_colorCode = categoryColorCode;
	}

	@Override
	public View safeGetView(int position, View view, ViewGroup parent) {
		EventsEventViewObject event = _dataList.get(position);
		LinearLayout eventInfo = (LinearLayout) view.findViewById(R.id.events_day_item_info);
		
		// The category code comes first and the event code is the fallback. Category -1 with event
		// code 7 gives index 7 (red); if both are negative, code 99 (yellow) is used.
		ColorCodeUtil.setBackgroundResource(eventInfo, _colorCode, event.getColorCode());
		
		TextView startTime = (TextView) view.findViewById(R.id.event_list_item_start_time);
		startTime.setText(event.getStartTime());
		
		return view;
	}
	
	private int _colorCode;
}
