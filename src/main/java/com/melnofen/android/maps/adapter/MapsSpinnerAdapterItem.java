/*
 * Plain holder for a spinner entry's title and drawable resource id, read directly by
 * MapsSpinnerAdapter.
 */
package com.melnofen.android.maps.adapter;

public class MapsSpinnerAdapterItem 
{
    //GENERAL 
    public MapsSpinnerAdapterItem()
    {
    }
    public MapsSpinnerAdapterItem(String title, int icon)
    {
        _icon = icon;
        _title = title;
    }

    //MEMBER VARIABLES
    public int _icon;
    public String _title;
}
