/*
 * Binds each PlaceCategoryListItem to a row that shows only its title. New rows are always
 * inflated from place_category_list_item, whatever layout id the constructor received. That layout
 * id reaches only the superclass, where it serves ArrayAdapter's own default views. Null entries
 * are skipped and the row is returned unchanged.
 */
package com.melnofen.android.maps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnofen.android.maps.R;

import java.util.List;

public class PlaceCategoryListAdapter extends ArrayAdapter<PlaceCategoryListItem>
{
    Context _context;
    int _layoutResourceId;
    List<PlaceCategoryListItem> _items = null;

    public PlaceCategoryListAdapter(Context context, int layoutResourceId, List<PlaceCategoryListItem> items) 
    {
        super(context, layoutResourceId, R.id.txtPlaceCategoryListItemTitle, items);

        _layoutResourceId = layoutResourceId;
        _context = context;
        _items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        if(convertView == null) 
        {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is fixed here rather than taken from _layoutResourceId, so
            // place_category_list_item must contain txtPlaceCategoryListItemTitle.
            convertView = inflater.inflate(R.layout.place_category_list_item, null);
        }

        PlaceCategoryListItem placeCategoryListItem = _items.get(position);

        if(placeCategoryListItem != null)
        {
            TextView txtMapsPointListItem = (TextView)convertView.findViewById(R.id.txtPlaceCategoryListItemTitle);
            
            if(txtMapsPointListItem != null)
            {
                txtMapsPointListItem.setText(placeCategoryListItem.getTitle());
            }
        }

        return convertView;
    }
}
