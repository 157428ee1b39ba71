/*
 * Collects the map points of a place category and all its descendant categories, then shows them
 * and records analytics. doInBackground checks that BuildingListProvider reports the map's data as
 * loaded. addPointsByCategory then walks the category tree depth first, querying the content
 * resolver once per category and appending each row as a MapPoint to the shared _points list
 * unless a point with that id is already present. onPostExecute, on the main thread, tags a
 * Localytics event and a MapsAnalytics subcategory event with the chosen category's name, then
 * passes the points to drawMapPoints. Nothing is delivered or tagged once the activity has gone
 * away or is finishing.
 */
package com.melnofen.android.maps.task;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.melnofen.android.core.base.BaseFragmentActivity;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapActivityInterface;
import com.melnofen.android.maps.data.PlaceCategory;
import com.melnofen.android.maps.providers.BuildingListProvider;
import com.melnofen.android.maps.util.MapsAnalytics;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Vector;

/**
 * AsyncTask to load a map based on selected PlaceCategory
 */
public class LoadMapByPlaceCategoryTask extends AsyncTask<Void, Void, Void> {
    /**
     * Held weakly so a pending task does not keep the activity alive; it is rechecked at each
     * recursion level and before delivering.
     */
    private static WeakReference<BaseFragmentActivity> _wrActivity = null;
    private PlaceCategory _category;
    /**
     * Filled across every level of the recursion; ids stay unique because each add goes through
     * pointsContainId.
     */
    private Vector<MapPoint> _points = new Vector<MapPoint>();
    private String _mapId;

    public LoadMapByPlaceCategoryTask(MapsMainActivity activity,
                                      PlaceCategory category,
                                      String mapId) {
        _category = category;
        _mapId = mapId;
        _wrActivity = new WeakReference<BaseFragmentActivity>(activity);
    }

    @Override
    protected Void doInBackground(Void... unused) {
        // If this reports false the tree is never walked, yet onPostExecute still tags the
        // analytics events and delivers the empty list.
        boolean loaded = BuildingListProvider.waitForDataToLoad(_mapId);

        if (loaded) {
            addPointsByCategory(_category);
        }

        return null;
    }

    /**
     * Handles one category, then recurses into its children, so a parent's own points come before
     * those of its subcategories. Each call has its own try, so a failure in one child is logged
     * and its siblings are still processed. A failure in this category's query skips its whole
     * subtree. The activity check at the top stops descent once the activity finishes.
     */
    private void addPointsByCategory(PlaceCategory root) {
        try {
            if (_wrActivity.get() != null && !_wrActivity.get().isFinishing()) {
                BaseFragmentActivity context = _wrActivity.get();
                final Uri uri = BuildingListProvider.uriForPlaceCategory(root.getCategoryId(), _mapId);
                final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            MapPoint mapPoint = new MapPoint();

                            //grab name/id information
                            mapPoint.setID(cursor.getString(cursor.getColumnIndex("COLUMN_API_ID")));
                            mapPoint.setName(cursor.getString(cursor.getColumnIndex("suggest_text_1")));
                            mapPoint.setType(cursor.getString(cursor.getColumnIndex("COLUMN_TYPE")));

                            //grab lat/lon information
                            mapPoint.setLat(cursor.getString(cursor.getColumnIndex("COLUMN_LAT")));
                            mapPoint.setLon(cursor.getString(cursor.getColumnIndex("COLUMN_LNG")));

                            //check if open/closed data is present
                            String open = cursor.getString(cursor.getColumnIndex("COLUMN_OPEN"));
                            // An empty string leaves the open flag untouched, "1" sets it true,
                            // and any other value such as "0" sets it false.
                            if (open.compareTo("") != 0) {
                                //open/closed info (if any) is present
                                if (open.compareTo("1") == 0) {
                                    mapPoint.setOpen(true);
                                } else {
                                    mapPoint.setOpen(false);
                                }
                            }

                            //one last check - if we have already found point, e.g. it's in multiple subcategories, do not add again
                            if (pointsContainId(mapPoint.getID()) == false) {
                                _points.add(mapPoint);
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                for (PlaceCategory child : root.getChildren()) {
                    addPointsByCategory(child);
                }
            }
        } catch (Exception ex) {
            Logger.error("Exception thrown in LoadMapByPlaceCategoryTask: " + ex);
        }
    }

    /**
     * Linear scan over the points found so far, so each insertion costs time proportional to the
     * list size.
     */
    private boolean pointsContainId(String id) {
        boolean ret = false;

        for (MapPoint point : _points) {
            if (point.getID().compareTo(id) == 0)
                return true;
        }

        return ret;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (_wrActivity.get() != null && !_wrActivity.get().isFinishing()) {
            BaseFragmentActivity baseActivity = _wrActivity.get();

            //use Localytics to track this event
            HashMap<String, String> loc_values = new HashMap<>();
            // This tags the name of the category passed to the constructor, not the subcategories
            // visited during the walk.
            loc_values.put("Category", _category.getName());
            MosaicLocalyticsUtil.tagEvent(baseActivity, "Places chose subcategory", loc_values);

            //analytics
            MapsAnalytics.choseSubcategory(MosaicAnalyticsUtil.get(baseActivity), _category.getName());

            //notify MapActivity we have our map points so we can display them
            if (baseActivity instanceof MapsMapActivityInterface) {
                ((MapsMapActivityInterface)baseActivity).drawMapPoints(_points);
            }
        }
    }
}
