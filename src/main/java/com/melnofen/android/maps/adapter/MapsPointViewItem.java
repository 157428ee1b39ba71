/*
 * Presents a map point as a list row: it keeps a wrapped MapPoint and a Context, and answers the
 * list and history interfaces from the wrapped point, picking an icon and a localized subtitle
 * from its type string. A static helper formats how far any point is from the user location held
 * by MapsMainActivity, in that activity's distance unit. The body, date, web-view and image
 * getters return null or zero, and incrementCount does nothing.
 */
package com.melnofen.android.maps.adapter;

import android.content.Context;

import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.core.util.NumberUtils;
import com.melnofen.android.core.util.UnitConverter;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.mosaic_shared.data.AggregatedHistoryEntry;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.google.android.gms.maps.model.LatLng;

public class MapsPointViewItem extends MapPoint implements ListItem, AggregatedHistoryEntry
{
    /**
     * All point data this item shows is read from this wrapped point, not from the MapPoint fields
     * this object inherits.
     */
    private MapPoint _point;
    private Context _context;

    public MapsPointViewItem(Context context, MapPoint point)
    {
        super();

        _context = context;
        _point = point;
    }

    public MapPoint getPoint()
    {
        return _point;
    }
    @Override
    public String getTitle()
    {
        return _point.getName();
    }
    public int getIcon()
    {
        // Type names match case-insensitively; any type other than TYPE_BUILDING, including
        // TYPE_PLACE, gets the place icon.
        if(_point.getType().equalsIgnoreCase("TYPE_BUILDING"))
        {
            return R.drawable.menu_building;
        }

        return R.drawable.menu_place;
    }
    @Override
    public String getSubtitle()
    {
        // Stays empty for types that are neither building nor place; e.g. a place that has
        // open/close data but is not open yields the place string, then " - ", then the closed
        // string.
        String retval = "";

	    if(_point.getType().equalsIgnoreCase("TYPE_BUILDING"))
	    {
	        retval = _context.getString(R.string.building);
	    }
	    if(_point.getType().equalsIgnoreCase("TYPE_PLACE"))
	    {
		retval = _context.getString(R.string.place);
                if(_point.hasOpenClose())
                {
                    retval += " - ";
                    if(_point.getOpen())
                    {
                        retval += _context.getString(R.string.open);
                    }
                    else
                    {
                        retval += _context.getString(R.string.closed);
                    }
                }
    	    }

        return retval;
    }
    public static String getDistanceAway(Context context, MapPoint point)
    {
        String retval = "";

        LatLng pointLatLng = new LatLng(point.getLat(), point.getLon());

        // calc distance
        double distance = 0.0;
        if(pointLatLng != null)
        {
            // Measured from the user location stored statically on MapsMainActivity, in its
            // current distance unit.
            distance = MapUtil.distance(MapsMainActivity.getUserLocation(), pointLatLng, MapsMainActivity.UNITS_DISTANCE);
        }
        // A distance result of -1 gives an empty string instead of a distance.
        if (distance == -1)
        {
            retval = "";
        }
        else
        {
            double mileageLength = NumberUtils.roundDouble(distance, 2);

            // Checks the same unit that was passed to the distance call, so KM values get the km
            // label and any other unit gets the miles label.
            if(MapsMainActivity.UNITS_DISTANCE == UnitConverter.KM)
            {
                retval = context.getString(R.string.distance_km_away, mileageLength);
            }
            else
            {
                retval = context.getString(R.string.distance_mi_away, mileageLength);
            }
        }

        return retval;
    }

    @Override
    public String getBody()
    {
        return null;
    }
    @Override
    public DateObject getDate()
    {
        return null;
    }
    @Override
    public void incrementCount()
    {
    }
    public String getWebViewContent()
    {
        return null;
    }
    public String getWebViewBaseURL()
    {
        return null;
    }
    @Override
    public int getImageResource()
    {
        return 0;
    }
    @Override
    public int getImageResourceTwo()
    {
        return 0;
    }
    @Override
    public int getTextColor()
    {
        return R.color.black;
    }
    @Override
    public int getBackgroundResourceID()
    {
	return R.drawable.selector_card_list_item;
    }
}
