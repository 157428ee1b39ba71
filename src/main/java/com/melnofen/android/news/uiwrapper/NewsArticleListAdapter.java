/*
 * Supplies list rows for news articles and adds, beneath each row, wrapped tappable category chips
 * built from the article's category names. safeGetView reuses the given row view and clears its
 * category container. When categories are enabled, it packs chips into horizontal rows that break
 * once the display width would be reached. Each chip is looked up by name in the activity's static
 * category tree to get its color. On click, a chip records analytics and hands its category to the
 * activity, which must implement the category selection listener.
 */
package com.melnofen.android.news.uiwrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.analytics.LocalyticsSessionHolder;
import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.DisplayUtils;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.news.R;
import com.melnofen.android.news.activity.NewsMainActivity;
import com.melnofen.android.news.util.NewsAnalytics;
import com.melnofen.android.news.util.NewsColorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class NewsArticleListAdapter extends ViewObjectListAdapter<NewsArticleViewObject> {
    Activity _parentActivity;
    private boolean _showCategories;
    private LayoutInflater _inflater = null;
    /**
     * Set from the parent activity on each chip click rather than in the constructor, so it stays
     * null until the first click.
     */
    public CategoryListFragment.OnCategoryListSelectedListener _categoryListSelectedListener;

    /**
     * When showCategories is false, no chips are built, but the container is still made visible,
     * and left empty, for articles that have categories.
     */
    public NewsArticleListAdapter(Activity context,
                                  List<NewsArticleViewObject> objectList,
                                  int ListItemID, boolean showCategories) {
        super(context, objectList, ListItemID);
        _showCategories = showCategories;
        _parentActivity = context;
        _inflater = LayoutInflater.from(context);
    }

    @Override
    public View safeGetView(int index, View convertView, ViewGroup parent) {
        NewsArticleViewObject rowData = _dataList.get(index);

        // Reads convertView directly, so the caller must pass an existing row containing
        // article_category_container; chips left from a recycled row are removed first.
        LinearLayout categoryContainer =
                (LinearLayout) convertView.findViewById(R.id.article_category_container);
        categoryContainer.removeAllViews();

        boolean showCategoryContainer = CollectionUtils.isNotEmpty(rowData.getCategories());
        categoryContainer.setVisibility(showCategoryContainer ? View.VISIBLE : View.GONE);

        if (_showCategories && showCategoryContainer) {
            LinearLayout curRow = addRow(categoryContainer);

            // Rows wrap at the display width less 5 dip, e.g. a 1080 px screen at density 3 gives
            // 1080 − 15 = 1065 px.
            WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            //margin of 5 for the container
            int maxWidth = display.getWidth() - (int) DisplayUtils.dipToPixels(_context, 5);
            int curWidth = 0;
            for (String catName : (Vector<String>) rowData.getCategories()) {
                View categoryView = buildCategoryView(catName);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = (int) DisplayUtils.dipToPixels(_context, 2);
                lParams.setMargins(0, 0, margin, margin);
                // Measuring with 0, 0 means unspecified specs, so the unattached chip reports its
                // natural width.
                categoryView.measure(0, 0);
                int w = categoryView.getMeasuredWidth();
                // Chip margins are not counted here. With maxWidth 1065 and chips 400, 400 and 300
                // wide, the third sum is 1100 ≥ 1065, so that chip opens a new row starting at
                // 300. A chip at least maxWidth wide opens a new row even when the current row is
                // empty.
                int v = curWidth + w;
                if (v >= maxWidth) {
                    curRow = addRow(categoryContainer);
                    curWidth = w;
                } else {
                    curWidth = v;

                }
                curRow.addView(categoryView, lParams);
            }
        }
        return convertView;
    }

    /**
     * Appends a full-width horizontal row to the container and returns it so chips can be added to
     * it in order.
     */
    private LinearLayout addRow(LinearLayout parent) {
        LinearLayout row = new LinearLayout(_context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(lParams);
        row.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(row);
        return row;
    }

    private View buildCategoryView(final String categoryName) {
        final TextView categoryView =
                (TextView) _inflater.inflate(R.layout.article_item_category_view, null);
        // Searches NewsMainActivity's static category list, including children; when no name
        // matches, the chip is returned with no text, no styling and no click handler.
        final NewsCategoryViewObject category = getCategory(categoryName, NewsMainActivity._newsCategories);
        if (category == null) {
            Logger.error("Did not find a category with the given name");
        } else {
            categoryView.setText(categoryName);
            int backgroundColor = NewsColorUtil.getNewsCategoryColor(_parentActivity, category.getColorCode());
            int clickColor = _parentActivity.getResources().getColor(R.color.article_item_category_selected);

            // The normal state is filled and stroked in the category's color with 10 px corners;
            // the pressed drawable below uses the selected color instead.
            GradientDrawable shape =  new GradientDrawable();
            shape.setColor(backgroundColor);
            shape.setCornerRadius(10);
            shape.setStroke(2, backgroundColor);

            GradientDrawable pressed =  new GradientDrawable();
            pressed.setColor(clickColor);
            pressed.setCornerRadius(10);
            pressed.setStroke(2, clickColor);

            // StateListDrawable uses the first matching entry, so the empty state set goes last as
            // the fallback; pressed, focused and selected all show the click color.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, pressed);
            states.addState(new int[] {android.R.attr.state_focused}, pressed);
            states.addState(new int[] {android.R.attr.state_selected}, pressed);
            states.addState(new int[] { }, shape);
            categoryView.setBackgroundDrawable(states);

            categoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The activity is cast on every click; if it does not implement the
                        // listener, the click throws a ClassCastException naming the activity.
                        _categoryListSelectedListener = (CategoryListFragment.OnCategoryListSelectedListener) _parentActivity;
                    } catch (ClassCastException e) {
                        throw new ClassCastException(_parentActivity.toString() + " must implement OnCourseCategorySelectedListener");
                    }
                    Logger.debug("Got click on category.  Launching <" + category + ">");

                    // Analytics, for if a user clicks on a category in the recent article View
                    NewsAnalytics.didSelectCategoryFromRecents(MosaicAnalyticsUtil.get(_context), categoryName);

                    // Localytics
                    if (_parentActivity instanceof LocalyticsSessionHolder) {

                        // Setting up values for Localytics
                        HashMap<String, String> optionalParameters = new HashMap<String, String>();
                        optionalParameters.put("name", categoryName);

                        // Making Localytics call
                        MosaicLocalyticsUtil.tagEvent(_parentActivity, "CoreNews Did Select Category From Recents", optionalParameters);
                    } else {
                        // Reached when the activity holds no Localytics session; the event is
                        // skipped, but the listener is still notified.
                        Logger.debug("ArticleListAdapter -- corenews_did_select_category_from_recents did not go through");
                    }

                    // Notify the listener of the selected category
                    _categoryListSelectedListener.onCategoryListSelected(category, null);
                }
            });
        }
        return  categoryView;
    }


    /**
     * Depth-first search by exact name that checks each category before its children, so for [A
     * with child "Sports", "Sports"] it returns A's child. Children are iterated as
     * NewsCategoryViewObject, and getChildren must return a vector because its size is read. It
     * returns null when no category matches.
     */
    public static NewsCategoryViewObject getCategory(String category, List<NewsCategoryViewObject> categories) {
        for (NewsCategoryViewObject cat : categories) {
            Vector children = cat.getChildren();
            if (category.equals(cat.getName())) {
                return cat;
            } else if (children.size() > 0) {
                cat = getCategory(category, children);
                if (cat != null) {
                    return cat;
                }
            }
        }

        return null;
    }
}
