package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnofen.android.core.listview.ImageListItem;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.core.listview.ListItemViewHolder;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;

import java.util.List;

/**
 * Provides a means of storing generic {@link ListItem} derived objects into lists and presenting them in
 * provided views using the received inflated layout.
 */
public class ViewObjectExpandableListAdapter<G extends ListItem, C extends ListItem> extends BaseExpandableListAdapter {

    /**
     * Entry i holds the children of group i, so this list needs at least as many entries as
     * _groups. An empty inner list gives a group with no children.
     */
    private List<List<C>> _children;
    private List<G> _groups;
    private LayoutInflater _inflater;
    /**
     * Zero in this and the background and selector fields below means "not set".
     */
    private int _groupsLayout = 0;
    private int _childrenLayout = 0;
    private int _groupBackground = 0;
    private int _childrenBackground = 0;
    private int _groupsSelectorCollapsed = 0;
    private int _groupsSelectorExpanded = 0;
    private int _childrenSelectorMiddle = 0;
    private int _childrenSelectorBottom = 0;

    public static final int COLLAPSED_ICON = R.drawable.expander_ic_maximized;
    public static final int EXPANDED_ICON = R.drawable.expander_ic_minimized;

    /**
     * Stored in each inflated view's tag so recycled views skip the findViewById lookups. A field
     * stays null when the layout lacks that id, and every use checks for null.
     */
    private static class ViewHolder {
        protected ImageView _iconView;
        protected ImageView _indicatorView;
        protected TextView _textView;
    }


    /**
     * Creates and new instance of the generic adapter with built in support for group selectors.
     * The selectors will only be used if they are not 0 and the backgroundId is not 0.
     *
     * @param context  - The context used to inflate the groups.
     * @param groups   - The groups in the expandable list.
     * @param groupLayout  - The group layout xml as an id. Note: Must have an id specified for
     *                     the text and image.
     * @param groupBackground - The background with the selectors and view context as the context.
     * @param groupsSelectorCollapsed - The selector state for the collapsed state.
     * @param groupsSelectorExpanded - The selector state for the expanded state.
     * @param children - The children in the list.
     * @param childrenLayout - The child layout xml as an id. Note: Must have an id specified for
     *                       the text and image.
     * @param childrenBackground - The background with the selectors and view context as the context.
     * @param childrenSelectorMiddle - The selector state for the middle and top of the grouped items.
     * @param childrenSelectorBottom - The selector state for the bottom of the grouped items.
     */
    public ViewObjectExpandableListAdapter(Context context, List<G> groups, int groupLayout,
                                           int groupBackground, int groupsSelectorCollapsed,
                                           int groupsSelectorExpanded,List<List<C>> children,
                                           int childrenLayout, int childrenBackground,
                                           int childrenSelectorMiddle, int childrenSelectorBottom) {
        _inflater = LayoutInflater.from(context);
        _groupsLayout = groupLayout;
        _childrenLayout = childrenLayout;
        _groupBackground = groupBackground;
        _childrenBackground = childrenBackground;
        _groups = groups;
        _children = children;
        _groupsSelectorCollapsed = groupsSelectorCollapsed;
        _groupsSelectorExpanded = groupsSelectorExpanded;
        _childrenSelectorMiddle = childrenSelectorMiddle;
        _childrenSelectorBottom = childrenSelectorBottom;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return _children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group, so the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if _children has no entry for this group.
        return _children.get(groupPosition).size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view,
            ViewGroup parent) {
        // The same helper fills text and icon for groups and children; only the background and the
        // indicator differ.
        view = populateCommonViewAttributes(view, _groups.get(groupPosition), _groupsLayout);

        // The background changes only when both the selector and the background view id are set.
        // Otherwise it is left as is, so a recycled view keeps whatever selector it last had.
        if (isExpanded && _groupsSelectorExpanded != 0 && _groupBackground != 0) {
            view.findViewById(_groupBackground).setBackgroundResource(_groupsSelectorExpanded);
        }
        else if(!isExpanded && _groupsSelectorCollapsed != 0 && _groupBackground != 0){
            view.findViewById(_groupBackground).setBackgroundResource(_groupsSelectorCollapsed);
        }

        // Never null here, because every view this adapter returns went through
        // populateCommonViewAttributes.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder._indicatorView != null) {
            viewHolder._indicatorView.setVisibility(View.VISIBLE);
            viewHolder._indicatorView.setImageResource(isExpanded ? COLLAPSED_ICON : EXPANDED_ICON);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        convertView =
                populateCommonViewAttributes(convertView, _children.get(groupPosition).get(childPosition),
                        _childrenLayout);

        // The last child gets the bottom selector and every other child gets the middle one, so a
        // group's children draw as one block ending in the bottom shape.
        if (isLastChild && _childrenSelectorBottom != 0 && _childrenBackground != 0) {
            convertView.findViewById(_childrenBackground).setBackgroundResource(_childrenSelectorBottom);
        }
        else if(!isLastChild && _childrenSelectorMiddle != 0 && _childrenBackground != 0){
            convertView.findViewById(_childrenBackground).setBackgroundResource(_childrenSelectorMiddle);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder._indicatorView != null) {
            viewHolder._indicatorView.setVisibility(View.VISIBLE);
            // Children show EXPANDED_ICON whatever their state.
            viewHolder._indicatorView.setImageResource(EXPANDED_ICON);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return _groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /*------------------------------------------------
    * Popluates the attributes common among all views:
    *   - Image                                                    
    *   - Text                                                    
    */
    private View populateCommonViewAttributes(View view, ListItem item, int itemLayoutResource) {
        ViewHolder viewHolder;
        if (view == null) {
            view = _inflater.inflate(itemLayoutResource, null);

            viewHolder = new ViewHolder();

            viewHolder._textView = (TextView) view.findViewById(R.id.exp_list_item_title);
            viewHolder._iconView = (ImageView) view.findViewById(R.id.list_item_loading_image_view);
            viewHolder._indicatorView = (ImageView) view.findViewById(R.id.exp_list_item_indicator);

            view.setTag(viewHolder);
        } else {
            // A recycled view must have been built by this method, otherwise its tag is not a
            // ViewHolder and the cast fails.
            viewHolder = (ViewHolder) view.getTag();
        }
        
        // Populate text view
        if (viewHolder._textView != null) {
            // Visibility is set on both branches because a recycled view may still show the
            // previous item's title. An empty title hides the text.
            if (StringUtils.isNotEmpty(item.getTitle())) {
                viewHolder._textView.setText(item.getTitle());
                viewHolder._textView.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder._textView.setVisibility(View.GONE);
            }
        }

        if (viewHolder._iconView != null) {
            // If item is ImageListItem and view is ImageView, fire off load, otherwise just set 
            // a static resource 
            if (item instanceof ImageListItem && viewHolder._iconView instanceof ImageView) {
                ImageListItem listItem = (ImageListItem) item;
                ImageView imageView = viewHolder._iconView;

                // An ImageListItem shows an image only from a non-empty URL and never falls back
                // to getImageResource.
                if (StringUtils.isNotEmpty(listItem.getImageUrl())) {
                    imageView.setVisibility(View.VISIBLE);
                    ListItemViewHolder.loadImage(imageView, null, listItem);
                }
                else {
                    imageView.setVisibility(View.GONE);
                }
            }
            else if (item.getImageResource() > 0) {
                viewHolder._iconView.setImageResource(item.getImageResource());
                viewHolder._iconView.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder._iconView.setVisibility(View.GONE);
            }
        }
        
        return view;
    }


}
