/*
 * Background task that refreshes one map's building and place data from the server into the
 * BuildingListProvider content provider. It then reads the stored place categories back and hands
 * them to MapsMainActivity. doInBackground refreshes buildings when their stored timestamp is over
 * a week old and places when it is over an hour old, each inside its own try so a failure in one
 * leaves the other alone. The place step fetches the categories, then one place list per category.
 * A static set of map ids, filled in the constructor and emptied in onPostExecute, keeps a second
 * task for the same map from running while the first is still pending.
 */
package com.melnofen.android.maps.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.melnofen.android.core.error.ErrorCodeException;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.data.MPA;
import com.melnofen.android.maps.data.MPB;
import com.melnofen.android.maps.data.MPCampus;
import com.melnofen.android.maps.data.PlaceCategory;
import com.melnofen.android.maps.data.PlaceOverview;
import com.melnofen.android.maps.providers.BuildingListProvider;
import com.melnofen.android.maps.response.BuildingListResponse;
import com.melnofen.android.maps.response.PlaceCategoryListResponse;
import com.melnofen.android.maps.response.PlaceOverviewListResponse;
import com.melnofen.android.maps.util.MapsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.Vector;

public class RetrieveMapDataTask extends AsyncTask<Void, Void, Void>
{
    /**
     * Because this field is static, every instance sees the activity passed to the most recently
     * constructed task, and onPostExecute reports to that activity.
     */
    private static WeakReference<MapsMainActivity> _wrActivity = null;
    private Context _context;
    /**
     * Holds the ids of maps with a task between construction and onPostExecute; all instances
     * share it, so the constructor locks it while checking and adding.
     */
    private static Set<String> _mapDataLoading = CollectionUtils.newSet();
    
    private String _mapId = "";
    /**
     * Filled on the background thread by loadPlaceCategoriesFromDB and read on the UI thread in
     * onPostExecute, which AsyncTask runs after doInBackground finishes.
     */
    public Vector<PlaceCategory> _placeCategories;
    
    public RetrieveMapDataTask(MapsMainActivity activity, String mapId)
    {
        _wrActivity = new WeakReference<MapsMainActivity>(activity);
        _context = activity;
        _mapId = mapId;
        
        synchronized(_mapDataLoading)
        {
            // A duplicate task for the same map is cancelled before it runs, so it does no work
            // and never reaches onPostExecute. The set entry therefore stays with the task that
            // added it, and only that task removes it.
            if(_mapDataLoading.contains(_mapId))
                cancel(false);
            else
                _mapDataLoading.add(_mapId);
        }
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
        MosaicAndroidPrefs prefs = ((MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs());
        // A null date means the list was never stored, and the checks below then always refresh
        // it.
        Date lastUpdatedBuildingList = prefs.getLastUpdatedBuildingList(_mapId);
        Date lastUpdatedPlaceList = prefs.getLastUpdatedPlaceList(_mapId);
        Calendar buildingListUpdateWindow = Calendar.getInstance();
        // The building window is one week back. A list last updated eight days ago falls before it
        // and is refreshed, while one updated two days ago is kept.
        buildingListUpdateWindow.add(Calendar.WEEK_OF_YEAR, -1);
        Calendar placeListUpdateWindow = Calendar.getInstance();
        // The place window is one hour back, so a place list stored two hours ago is refreshed
        // even when the building list is not.
        placeListUpdateWindow.add(Calendar.HOUR_OF_DAY, -1);
        
        Logger.debug("Last Updates: Building data: "+lastUpdatedBuildingList+", Place data: "+lastUpdatedPlaceList);
        
        // First update the building list
        if(lastUpdatedBuildingList == null || lastUpdatedBuildingList.before(buildingListUpdateWindow.getTime()))
        {
            Logger.debug("Refreshing the building list");
            
            // Load the building list
            try
            {
                // Make API call for building list
                retrieveBuildings();
                
                Date todaysDate = new Date();
                // The timestamp is written only when retrieveBuildings returns without throwing,
                // so a failed refresh leaves the old date and the next run tries again.
                prefs.setLastUpdatedBuildingList(_mapId, todaysDate);
            }
            catch(Exception e)
            {
                Logger.error("Failed to load place category list: "+e.getMessage());
            }
        }
        
        // Next update the place list
        if(lastUpdatedPlaceList == null || lastUpdatedPlaceList.before(placeListUpdateWindow.getTime()))
        {
            Logger.debug("Refreshing the places list");
            
            // Load the place category list
            try
            {
                // Make API call for place category list
                retrievePlaceCategories();
                
                Date todaysDate = new Date();
                // If any category's place request throws, this line is skipped, and the next task
                // run refetches all categories.
                prefs.setLastUpdatedPlaceList(_mapId, todaysDate);
            }
            catch(Exception e)
            {
                Logger.error("Failed to load place category list: "+e.getMessage());
            }
        }
        
        // This read runs whether or not either refresh succeeded, so categories already stored
        // from an earlier run still reach the activity.
        loadPlaceCategoriesFromDB();
        
        // Mark the map data as loaded
        BuildingListProvider.setMapDataLoaded(_mapId);
        
        return null;
    }
    
    private void retrievePlaceCategories() throws ErrorCodeException
    {
        // Each of the three request methods gets its call spec from MapsCallBuilderUtil and sends
        // it with the same four fields. Each then casts the result to the response type matching
        // that call.
        RequestCallSpec requestCallSpec = MapsCallBuilderUtil.getPlaceCategoryListCall(_context, _mapId);
        
        PlaceCategoryListResponse response = (PlaceCategoryListResponse)MosaicDataCallUtil.sendDataGETRequest(_context, requestCallSpec.getResponseHandler(), 
                                                                                                                                           requestCallSpec.getTargetUri(), 
                                                                                                                                           requestCallSpec.getTargetHost(), 
                                                                                                                                           requestCallSpec.getVersion());
        
        Logger.debug("Made call to place category list controller");
        
        // Delete the old ones, now that the new ones have come
        String sel = "(COLUMN_TYPE = 'TYPE_PLACE' OR COLUMN_TYPE = 'TYPE_PLACE_CATEGORY') AND CAMPUS_NAME = ?";
        // The delete runs only after the request returns, so a thrown request keeps the old rows.
        // A null response still clears them and inserts nothing. Buildings for the same map are
        // not touched, because they have a different COLUMN_TYPE.
        _context.getContentResolver().delete(BuildingListProvider.getContentUri(_context), sel, new String[] { _mapId });
        
        if(response != null)
        {
            Vector<PlaceCategory> placeCategories = response.getResponse();
            
            if(placeCategories.size() > 0)
            {
                Uri uri = BuildingListProvider.getContentUri(_context);
                
                for (PlaceCategory placeCategory : placeCategories)
                {
                    // Null entries in the response are skipped and nothing is inserted for them.
                    if (placeCategory != null)
                    {
                        ContentValues values = new ContentValues();
                        values.put("COLUMN_API_ID", placeCategory.getCategoryId());
                        values.put("suggest_text_1", placeCategory.getName());
                        values.put("suggest_icon_1", BuildingListProvider.ICON_PLACE_CATEGORY);
                        // Category intent URIs carry the category id, while place and building
                        // URIs carry the name.
                        values.put("suggest_intent_data", BuildingListProvider.createIntentUri("TYPE_PLACE_CATEGORY", placeCategory.getCategoryId()).toString());
                        values.put("COLUMN_TYPE", "TYPE_PLACE_CATEGORY");
                        // A blank parent id leaves COLUMN_PLACE_CATEGORY_ID unset. When the rows
                        // are read back in loadPlaceCategoriesFromDB, that category's parent id
                        // comes from this column.
                        if(!StringUtils.isBlank(placeCategory.getParentId()))
                            values.put("COLUMN_PLACE_CATEGORY_ID", placeCategory.getParentId());
                        
                        values.put("CAMPUS_NAME", _mapId);
                        _context.getContentResolver().insert(uri, values);
                        
                        // Get place list for that category now...
                        retrievePlaceList(placeCategory.getCategoryId());
                    }
                }
            }
        }
    }
    
    /**
     * Inserts TYPE_PLACE rows for one category. It deletes nothing itself, because
     * retrievePlaceCategories has already cleared every place row for this map.
     */
    private void retrievePlaceList(String categoryId) throws ErrorCodeException
    {
        RequestCallSpec requestCallSpec = MapsCallBuilderUtil.getPlaceListCall(_context, _mapId, categoryId);
        
        PlaceOverviewListResponse response = (PlaceOverviewListResponse)MosaicDataCallUtil.sendDataGETRequest(_context, requestCallSpec.getResponseHandler(), 
                                                                                                                                           requestCallSpec.getTargetUri(), 
                                                                                                                                           requestCallSpec.getTargetHost(), 
                                                                                                                                           requestCallSpec.getVersion());
        
        Logger.debug("Made call to place list controller");
        
        if(response != null)
        {
            Vector<PlaceOverview> placeOverviews = response.getResponse();
            
            if(placeOverviews.size() > 0)
            {
                Uri uri = BuildingListProvider.getContentUri(_context);
                
                for (PlaceOverview placeOverview : placeOverviews)
                {
                    if (placeOverview != null)
                    {
                        ContentValues values = new ContentValues();
                        values.put("suggest_text_1", placeOverview.getName());
                        values.put("suggest_icon_1", BuildingListProvider.ICON_PLACE);
                        values.put("COLUMN_API_ID", placeOverview.getId());
                        values.put("suggest_intent_data", BuildingListProvider.createIntentUri("TYPE_PLACE", placeOverview.getName()).toString());
                        values.put("COLUMN_TYPE", "TYPE_PLACE");
                        values.put("CAMPUS_NAME", _mapId);
                        // Linking each place to the categoryId it was requested with lets places
                        // be grouped under their category.
                        values.put("COLUMN_PLACE_CATEGORY_ID", categoryId);
                        
                        values.put("COLUMN_LAT", placeOverview.getLatitude());
                        values.put("COLUMN_LNG", placeOverview.getLongitude());
                        
                        // COLUMN_OPEN is stored only when the place reports an open or closed
                        // state. Then "1" means open and "0" means closed, and places without that
                        // state leave the column unset.
                        if(placeOverview.hasOpenClose())
                        {
                            String open = "1";
                            if(placeOverview.getOpen() == false)
                                open = "0";
                            
                            values.put("COLUMN_OPEN", open);
                        }
                        
                        _context.getContentResolver().insert(uri, values);
                    }
                }
            }
        }
    }
    
    private void retrieveBuildings() throws ErrorCodeException
    {
        RequestCallSpec requestCallSpec = MapsCallBuilderUtil.getBuildingListCall(_context, _mapId);
        
        BuildingListResponse response = (BuildingListResponse)MosaicDataCallUtil.sendDataGETRequest(_context, requestCallSpec.getResponseHandler(), 
                                                                                                                                           requestCallSpec.getTargetUri(), 
                                                                                                                                           requestCallSpec.getTargetHost(), 
                                                                                                                                           requestCallSpec.getVersion());
        
        Logger.debug("Made call to building list controller");
        
        // Delete the old ones, now that the new ones have come
        String sel = "COLUMN_TYPE = 'TYPE_BUILDING' AND CAMPUS_NAME = ?";
        // Only this map's TYPE_BUILDING rows are cleared, so place and category rows survive a
        // building refresh. As with places, this happens only after the request returns.
        _context.getContentResolver().delete(BuildingListProvider.getContentUri(_context), sel, new String[] { _mapId });
        
        Vector<MPCampus> campuses = null;
        
        if(response != null)
            campuses = response.getResponse();
        
        if(campuses != null && campuses.size() > 0)
        {
            Uri uri = BuildingListProvider.getContentUri(_context);
            
            for(MPCampus campus : campuses)
            {
                if(campus != null)
                {
                    // Buildings from every campus in the response are stored under the same
                    // _mapId, not under their campus.
                    for(MPB building : campus.getBuildings())
                    {
                        if(building != null)
                        {
                            // Buildings without types, or with an "m" type, are listed
                            boolean include = false;
                            
                            // A building with types ["x", "m"] is included because one entry is
                            // "m", while ["x"] alone is left out.
                            if(CollectionUtils.isEmpty(building.getTypes()))
                            {
                                include = true;
                            }
                            else
                            {
                                for(MPA mpa : building.getTypes())
                                {
                                    // The loop does not stop at the first match. Later types
                                    // cannot unset include, so any "m" entry is enough to include
                                    // the building.
                                    if(mpa != null && mpa.getType().equals("m"))
                                        include = true;
                                }
                            }
                            
                            if(include == true)
                            {
                                ContentValues values = new ContentValues();
                                values.put("suggest_text_1", building.getName());
                                values.put("COLUMN_API_ID", building.getId());
                                values.put("CAMPUS_NAME", _mapId);
                                values.put("COLUMN_LAT", building.getLat());
                                values.put("COLUMN_LNG", building.getLng());
                                values.put("COLUMN_TYPE", "TYPE_BUILDING");
                                
                                Uri intentUri = BuildingListProvider.createIntentUri("TYPE_BUILDING", building.getName());
                                values.put("suggest_icon_1", BuildingListProvider.ICON_BUILDING);
                                values.put("suggest_intent_data", intentUri.toString());
                                _context.getContentResolver().insert(uri, values);
                            }
                        }
                    }
                }
            }
        }
    }
    
    private void loadPlaceCategoriesFromDB()
    {
        // Reads back only the category rows through the provider's all-categories URI for this
        // map. Place rows are not turned into objects here.
        Uri uri = BuildingListProvider.uriForAllPlaceCategories(_mapId);
        
        final Cursor cursor = _context.getContentResolver().query(uri, null, null, null, null);
        
        // A fresh vector is created even when the cursor is null or empty, so onPostExecute hands
        // the activity an empty list rather than null.
        _placeCategories = new Vector<PlaceCategory>();
        
        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                PlaceCategory placeCategory = new PlaceCategory();
                // Each column is looked up by the same name used when the category rows were
                // inserted in retrievePlaceCategories.
                placeCategory.setCategoryId(cursor.getString(cursor.getColumnIndex("COLUMN_API_ID")));
                placeCategory.setName(cursor.getString(cursor.getColumnIndex("suggest_text_1")));
                placeCategory.setParentId(cursor.getString(cursor.getColumnIndex("COLUMN_PLACE_CATEGORY_ID")));
                _placeCategories.add(placeCategory);
            }
            while(cursor.moveToNext());
        }
        
        if(cursor != null)
            cursor.close();
        
        // Now hook up children
        _placeCategories = PlaceCategory.hookUpChildren(_placeCategories);
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
        // Removing the id lets a later task for this map run. A cancelled duplicate never reaches
        // here, so it cannot remove the entry that belongs to the running task.
        _mapDataLoading.remove(_mapId);
        
        // The activity may have been garbage-collected or be finishing by now. In that case the
        // loaded categories are dropped, although the provider rows and the loaded flag are
        // already stored.
        if(_wrActivity.get() != null && _wrActivity.get().isFinishing() == false)
        {
            MapsMainActivity activity = _wrActivity.get();
            
            activity.setPlaceCategories(_placeCategories);
            // Called only after setPlaceCategories, so the activity already holds the new
            // categories when it is told the data has loaded.
            activity.loadedMapData(true);
        }
    }
}
