package com.melnofen.android.news.uiwrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.news.R;
import com.melnofen.android.news.util.NewsColorUtil;

import java.util.List;

public class NewsCategoryListAdapter extends ViewObjectListAdapter<NewsCategoryViewObject> {
    public NewsCategoryListAdapter(Context context,
                           List<NewsCategoryViewObject> objectList,
                           int ListItemID) {
        super(context, objectList, ListItemID);
    }

    @Override
    public View safeGetView(int index, View convertView, ViewGroup parent) {
        NewsCategoryViewObject rowData = _dataList.get(index);

        ImageView colorImageView = (ImageView) convertView.findViewById(R.id.list_item_color_code_resource);
        int colorCode = NewsColorUtil.getNewsCategoryColor(_context, rowData.getColorCode());
        if (colorCode != 0) {
            colorImageView.setBackgroundColor(colorCode);
            colorImageView.setVisibility(View.VISIBLE);
        } else {
            // The default for the Android system is to have the visibility be visible but with an invisible background.
            // We actually want it to be invisible completely but don't want the text to be shifted
            colorImageView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
