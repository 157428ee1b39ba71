/*
 * Extends ViewObjectListAdapter so that each video row also shows its number of views. The base
 * class keeps _dataList and _context, which this class reads. safeGetView fills only the views
 * text.
 */
package com.melnofen.android.videos.uiwrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.videos.R;

import java.util.List;

/**
 * The videos list: title, date and thumbnail through ViewObjectListAdapter, plus the number of views.
 */
public class VideosListAdapter extends ViewObjectListAdapter<VideosDetailViewObject> {

    public VideosListAdapter(Context context, List<VideosDetailViewObject> objects, int resID) {
        super(context, objects, resID);
    }

    @Override
    public View safeGetView(int position, View convertView, ViewGroup parent) {
        // position indexes _dataList, the list the adapter was built with.
        String views = _dataList.get(position).getNumberOfViews();
        // convertView must already hold an R.id.video_views TextView.
        TextView viewsText = (TextView) convertView.findViewById(R.id.video_views);
        // A blank or null count gives an empty text; otherwise a count of "1200" gives "1200 "
        // followed by the views label, whose string TCR.getString picks with R.string.views as the
        // fallback.
        viewsText.setText(StringUtils.isBlank(views) ? "" : views + " " + _context.getString(TCR.getString("views", R.string.views)));
        return convertView;
    }
}
