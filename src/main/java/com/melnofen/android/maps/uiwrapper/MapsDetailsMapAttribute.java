package com.melnofen.android.maps.uiwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TableRow;

import com.melnofen.android.maps.R;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsAttributeInterface;

/**
 * The map row of a point's details card: holds the small map (R.id.gmap) on which
 * MapsPointDetailActivity draws the point.
 */
public class MapsDetailsMapAttribute implements DetailsAttributeInterface {

    public MapsDetailsMapAttribute(Context context, MapPoint point) {
    }

    @Override
    public TableRow getTableRow(Context serviceContext) {
        TableRow tr = new TableRow(serviceContext);
        return (TableRow) LayoutInflater.from(serviceContext).inflate(R.layout.maps_details_map_attribute, tr, false);
    }
}
