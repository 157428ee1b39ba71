/*
 * Looks up map points that match a name and type and hands them to the hosting activity.
 * doInBackground requires BuildingListProvider to report the map's data as loaded and the activity
 * to still be alive. It then queries the content resolver with a URI built from name, type and map
 * id, and converts each row into a MapPoint. onPostExecute passes the collected list to
 * drawMapPoints when the activity implements MapsMapActivityInterface. Exceptions are logged, and
 * the points gathered before them are still delivered.
 */
package com.melnofen.android.maps.task;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.melnofen.android.core.base.BaseFragmentActivity;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.maps.activity.MapsMapActivityInterface;
import com.melnofen.android.maps.providers.BuildingListProvider;
import com.melnofen.android.mosaic_shared.maps.MapPoint;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * AsyncTask to load a map based on a point name and type
 */
public class LoadMapByPointNameTask extends AsyncTask<Void, Void, Void> {

    /**
     * Held weakly so a pending task does not keep the activity alive; it is read again both before
     * querying and before delivering results.
     */
    private static WeakReference<BaseFragmentActivity> _wrActivity = null;
    private Vector<MapPoint> _points = new Vector<MapPoint>();
    private String _name;
    private String _type;
    private String _mapId;

    public LoadMapByPointNameTask(BaseFragmentActivity activity,
                                  String name,
                                  String type,
                                  String mapId) {
        _name = name;
        _type = type;
        _mapId = mapId;
        _wrActivity = new WeakReference<BaseFragmentActivity>(activity);
    }

    @Override
    protected Void doInBackground(Void... unused) {
        try {
            boolean loaded = BuildingListProvider.waitForDataToLoad(_mapId);

            if (_wrActivity.get() != null && !_wrActivity.get().isFinishing()) {
                BaseFragmentActivity context = _wrActivity.get();
                if (loaded) {
                    // Name, type and map id are all passed to the URI builder, which selects the
                    // rows this task reads.
                    final Uri uri = BuildingListProvider.uriForPointName(_name, _type, _mapId);
                    final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                MapPoint newPoint = new MapPoint();

                                //grab name/id information
                                newPoint.setID(cursor.getString(cursor.getColumnIndex("COLUMN_API_ID")));
                                newPoint.setName(cursor.getString(cursor.getColumnIndex("suggest_text_1")));
                                newPoint.setType(cursor.getString(cursor.getColumnIndex("COLUMN_TYPE")));

                                //grab lat/lon information
                                newPoint.setLat(cursor.getString(cursor.getColumnIndex("COLUMN_LAT")));
                                newPoint.setLon(cursor.getString(cursor.getColumnIndex("COLUMN_LNG")));

                                //open/closed info
                                newPoint.setOpen(cursor.getString(cursor.getColumnIndex("COLUMN_OPEN")).compareTo("1") == 0);

                                // The open flag set just above gets "1" as true and any other
                                // value, including an empty string, as false. The keyword and
                                // category tasks instead leave it unset when the column is empty.
                                _points.add(newPoint);
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        // Closed in finally so the cursor is released even when reading a row
                        // throws.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error("Exception thrown in LoadMapByPointNameTask: " + ex);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Checked again because the activity may have finished during the background query; in
        // that case the points are dropped.
        if (_wrActivity.get() != null && !_wrActivity.get().isFinishing()) {
            BaseFragmentActivity context = _wrActivity.get();

            //notify this activity we're done loading, we can pick it up this way
            if (context instanceof MapsMapActivityInterface) {
                ((MapsMapActivityInterface)context).drawMapPoints(_points);
            }
        }
    }

}
