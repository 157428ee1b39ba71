/*
 * Adapts MapsSpinnerAdapterItem entries for a spinner on MapsMainActivity and uses two different
 * layouts. The closed spinner shows only the title, in the fixed maps_spinner_item_selected
 * layout. The open drop-down list uses the layout passed to the constructor and shows both the
 * title and the icon. Both views read the same list by position, and both skip binding when an
 * entry is null.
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
import com.melnofen.android.maps.activity.MapsMainActivity;

import java.util.List;

public class MapsSpinnerAdapter extends ArrayAdapter<MapsSpinnerAdapterItem>
{
    MapsMainActivity _mapsActivity;
    int _layoutResourceId;
    List<MapsSpinnerAdapterItem> _items = null;

    public MapsSpinnerAdapter(MapsMainActivity context, int layoutResourceId, List<MapsSpinnerAdapterItem> items) 
    {
        // txtMapsSpinnerItem must exist in both layouts, because getView and getDropDownView both
        // look it up.
        super(context, layoutResourceId, R.id.txtMapsSpinnerItem, items);

        _layoutResourceId = layoutResourceId;
        _mapsActivity = context;
        _items = items;
    }

    // override for the spinner selected
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null) 
        {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This layout is fixed and ignores _layoutResourceId, so the closed spinner can look
            // different from its list rows.
            convertView = inflater.inflate(R.layout.maps_spinner_item_selected, null);
        }

        MapsSpinnerAdapterItem spinnerItem = _items.get(position);

        if(spinnerItem != null)
        {
            TextView textViewTitle = (TextView)convertView.findViewById(R.id.txtMapsSpinnerItem);
            if(textViewTitle != null)
            {
                // Only the title is bound here, so an icon in the selected layout would keep
                // whatever image the layout or a recycled view already holds.
                textViewTitle.setText(spinnerItem._title);
            }
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) 
    {
        if(convertView == null) 
        {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Drop-down rows use the layout given to the constructor.
            convertView = inflater.inflate(_layoutResourceId, null);
        }

        MapsSpinnerAdapterItem spinnerItem = _items.get(position);

        if(spinnerItem != null)
        {
            TextView textViewTitle = (TextView)convertView.findViewById(R.id.txtMapsSpinnerItem);
            ImageView imgView = (ImageView)convertView.findViewById(R.id.imgMapsSpinnerItem);
            if(textViewTitle != null)
            {
                textViewTitle.setText(spinnerItem._title);
            }
            if(imgView != null)
            {
                // _icon is a drawable resource id. An item made with the no-argument constructor
                // has 0 here.
                imgView.setImageResource(spinnerItem._icon);
            }
        }

        return convertView;
    }
}
