/*
 * Adapter that picks a row layout per list item from its data: items with a blank subtitle get the
 * details card layout, all others get the subcategory layout.
 */
package com.melnofen.android.courses.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.courses.R;

import java.util.List;

public class CoursesCategoryListAdapter<E extends ListItem> extends ViewObjectListAdapter<E> {

    public CoursesCategoryListAdapter(Context context, List<E> dataList) {
        super(context, dataList, 0);
    }

    @Override
    protected int getViewId(int position) {
        // null pointer checking
        if ((_dataList != null) && (_dataList.size() > position)) {
            // decide what view to return (based on data)
            if (StringUtils.isBlank(_dataList.get(position).getSubtitle())) {
                // Taken when getSubtitle is null or blank by StringUtils.isBlank; for
                // CoursesCategoryViewObject the subtitle is the category name.
                return R.layout.details_card_list_item;
            } else {
                return R.layout.courses_subcategories_list_item;
            }
        } else {
            // Reached when the list is null or the position is at or past its end, so no layout
            // resource id is returned.
            return 0;
        }
    }
}
