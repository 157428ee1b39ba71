/*
 * Binds each MapsPointViewItem in the list to one row view, filling its title, subtitle, distance
 * and icon. getView reuses a recycled row when one is given and inflates the constructor's layout
 * otherwise. The distance text is worked out for each row from the stored context and the item's
 * point, so it reflects the position at the moment the row is drawn.
 */
package com.melnofen.android.maps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnofen.android.maps.R;

import java.util.List;

public class MapsPointListAdapter extends ArrayAdapter<MapsPointViewItem>
{
    Context _context;
    int _layoutResourceId;
    List<MapsPointViewItem> _items = null;

    public MapsPointListAdapter(Context context, int layoutResourceId, List<MapsPointViewItem> items) 
    {
        // The title view id tells ArrayAdapter where to put the item's text in any view it builds
        // itself, such as the default drop-down view; getView below fills its own rows.
        super(context, layoutResourceId, R.id.txtMapsPointListItemTitle, items);

        _layoutResourceId = layoutResourceId;
        _context = context;
        // This is the same list handed to the superclass, so changes made through the adapter show
        // up in getView's lookups.
        _items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        if(convertView == null) 
        {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated only when no recycled view is offered, which keeps scrolling
            // cheap.
            convertView = inflater.inflate(_layoutResourceId, null);
        }

        // A null entry in the list is allowed and leaves the row as it was inflated or recycled.
        MapsPointViewItem menuItem = _items.get(position);

        if(menuItem != null)
        {
            TextView textViewTitle = (TextView)convertView.findViewById(R.id.txtMapsPointListItemTitle);
            TextView textViewSubtitle = (TextView)convertView.findViewById(R.id.txtMapsPointListItemType);
            TextView textViewDistance = (TextView)convertView.findViewById(R.id.txtMapsPointListItemDistance);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.imgMapsPointListItem);
            
            if(textViewTitle != null)
            {
                textViewTitle.setText(menuItem.getTitle());
            }
            if(textViewSubtitle != null)
            {
                textViewSubtitle.setText(menuItem.getSubtitle());
            }
            if(textViewDistance != null)
            {
                // The distance is computed on every bind from the context and the point, not
                // cached on the item.
                textViewDistance.setText(MapsPointViewItem.getDistanceAway(_context, menuItem.getPoint()));
            }
            if(imageView != null)
            {
                imageView.setImageResource(menuItem.getIcon());
            }
        }

        return convertView;
    }
}
