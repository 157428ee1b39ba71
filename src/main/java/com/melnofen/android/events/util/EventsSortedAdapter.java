/*
 * Adapts a list of event view objects into cells, handing the superclass a cell layout, a
 * separator layout and a reflective getter, then filling each cell with a color-coded background
 * and the event's start time. At construction it also builds a lookup from each event's formatted
 * date string to a Calendar of its start date, which callers query through
 * getDateInCalendarFormat.
 */
package com.melnofen.android.events.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.mosaic_shared.uiwrapper.AutoSeparatedListAdapter;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class EventsSortedAdapter extends AutoSeparatedListAdapter<EventsEventViewObject>
{
    private int _colorCode;
    private Map<String, Calendar> _stringCalendarMap;

    public EventsSortedAdapter(Context context, int viewId, List<EventsEventViewObject> list, int separatorLayout,
                               Method m, int colorCode)
    {
        super(context, viewId, list, separatorLayout, m, false);
        _colorCode = colorCode;

        _stringCalendarMap = CollectionUtils.newMap();
        for (EventsEventViewObject event : list)
        {
            // Events that share a formatted date overwrite each other, so the map keeps the start
            // date of the last such event in list order.
            _stringCalendarMap.put(event.getFormattedDate(), DateUtils.toCalendar(event.getStartDate()));
        }
    }

    @Override
    public View safeGetView(int position, View cellView, ViewGroup parent)
    {
        EventsEventViewObject event = _list.get(position);
        LinearLayout linearLayout = (LinearLayout) cellView.findViewById(R.id.event_info_layout);
        ColorCodeUtil.setBackgroundResource(linearLayout, _colorCode, event.getColorCode());
        TextView startTimeText = (TextView) cellView.findViewById(R.id.event_list_item_start_time);
        startTimeText.setText(event.getStartTime());
        return cellView;
    }

    public Calendar getDateInCalendarFormat(String date)
    {
        // Returns null for any string not produced by getFormattedDate on the constructor's list.
        return _stringCalendarMap.get(date);
    }
}
