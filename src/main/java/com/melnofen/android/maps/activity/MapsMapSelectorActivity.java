/*
 * Loads the current campus's map list and lets the user pick a map, which opens in
 * MapsMainActivity. safeOnResume enqueues a config request, read from internal storage when the
 * config file exists there and from the web otherwise. The parsed MapCustomMapResponse arrives
 * through the Otto subscriber and populateView, and onPlistParsed then caches the list, registers
 * tile directories in MapState, refills the shared search list, deletes stale map directories, and
 * either opens a map at once or shows the list. After every parse, CheckMapVersion fetches the web
 * config in the background and, when the stored campus set differs, rewrites the file and restarts
 * the screen. The static fields hold the selected map, the search list, and the scale and
 * translation that other activities in this package read and write.
 */
package com.melnofen.android.maps.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.core.network.NetworkClient;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.FileUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.data.MapPointFavoritesDao;
import com.melnofen.android.maps.data.MapRunnableRequestManager;
import com.melnofen.android.maps.util.MapState;
import com.melnofen.android.mosaic_shared.activity.MosaicDataListFragmentActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.maps.MapCustomMapResponse;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;
import com.melnofen.android.mosaic_shared.plist.PListParseInterface;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The MapSelectorActivity loads the list of campus maps and shows it so the user
 * can pick one. The selected map is then opened in MapsMainActivity.
 */

public class MapsMapSelectorActivity extends MosaicDataListFragmentActivity implements PListParseInterface {
    /**
     * Holds the same value that SearchNextMapListener compares against as a literal.
     */
    public static final String CUSTOM_MAP = "custom";
    /**
     * launchMapActivity compares MapViewObject.getType() with this value; a match sends
     * MAP_TYPE_GOOGLE plus the initial latitude and longitude, and any other type sends
     * MAP_TYPE_CUSTOM.
     */
    public static final String GOOGLE_MAP = "mapkit";
    
    private static final int LIST_CELL = R.layout.details_card_list_item;

    /**
     * Reset to "" on each parse and then read from the "query" extra; a non-blank value means
     * search mode, in which the first map is opened without showing the list.
     */
    private String _query = "";
    /**
     * Falls back to _query when the "search_display" extra is blank.
     */
    private String _searchDisplay = "";
    /**
     * Last parsed response, shared statically; getNumberOfCampuses returns 0 until a parse has
     * stored one.
     */
    private static MapCustomMapResponse _result = null;
    /**
     * Set by launchMapActivity and setSelectedMap and returned by getSelectedMap.
     */
    private static MapViewObject _currentMap = null;

    /*
     * hold the search map list
     */
    private static String _previousMapName = "";
    /**
     * Maps still to be searched. The list is final and static, so it also serves as the lock for
     * every synchronized access.
     */
    private static final List<MapViewObject> _searchMapList = CollectionUtils.newList();
    /**
     * The full map list from the last parse, which is the same instance as _cachedMaps. It is used
     * to restore _searchMapList.
     */
    private static List<MapViewObject> _tempMaps = null;
    /**
     * Computed only in setSelectedMap.
     */
    private static boolean _isSameMap = false;
    private static float _scaleFactor = 0.0f;
    /**
     * A single shared instance: setMapTranslationPoint copies coordinates into it, and
     * getMapTranslationPoint returns it directly, so every caller sees the same object.
     */
    private static PointF _translationPoint = new PointF();
    private String _currentCampusID;
    private String _mapConfigName;
    private String _mapDirNamePrefix;
    /**
     * Records which source safeOnResume used; CheckMapVersion compares campus lists only when this
     * is true.
     */
    private boolean _isPlistOnDevice = false;
    /**
     * Volatile because CheckMapVersion reads it on a background thread after onPlistParsed sets it
     * on the main thread.
     */
    volatile List<MapViewObject> _cachedMaps = null;
    private File _mapRootDirectory = null;

    /**
     * Derives per-campus names from the campus ID; for ID "abc" the config file is
     * "abc_map_config.xml" and the tile directory prefix is "abc_".
     */
    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(this);
        // Marks the maps module as current before anything else reads the descriptor.
        appDescriptor.setCurrentModule(InterModuleConstants.MAPS.getModuleID());
        
        this._currentCampusID = AppDescriptor.getAppDescriptor(this).getCurrentCampus().getCampusID();
        this._mapConfigName = _currentCampusID + "_map_config.xml";
        this._mapRootDirectory = this.getDir("map_data_root", Context.MODE_PRIVATE);
        this._mapDirNamePrefix = _currentCampusID + "_";
        // Shares the prefix through MapState so other map code builds the same directory names.
        MapState.setMapTileDirPrefix(this._mapDirNamePrefix);

        Logger.debug("created MapSelectorActivity");

        ActionBar ab = this.getSupportActionBar();
        // The support action bar can be null, for example when the theme provides none, so the
        // title is set only when one exists.
        if (null != ab) {
            ab.setDisplayHomeAsUpEnabled(true);
            String pageHeader = getString(TCR.getString("campus_selector", R.string.campus_selector));
            ab.setTitle(pageHeader);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.details_card_list_view;
    }

    @Override
    public void safeOnStop() {
    	// Releases the favorites database before the superclass stop logic runs.
    	MapPointFavoritesDao.getBuildingDBAdapter(this).releaseDb();
        super.safeOnStop();
    }

    /**
     * Restores the search list from the last parsed maps; when _tempMaps is null or empty, the
     * current contents are kept.
     */
    public static void resetMapSearchList() {
        synchronized (_searchMapList) {
            if (_tempMaps != null && _tempMaps.size() > 0) {
                _searchMapList.clear();
                _searchMapList.addAll(_tempMaps);
            }
        }
    }

    /**
     * This is the public method used by other activities in this module to obtain a new map to
     * be search if a failure happens pertinent to search. This method is synchronized 
     * @return If there are maps to be searched, return the next map object, otherwise, return null.
     */
    public static MapViewObject getNextMapToBeSearched() {
        // Returns the first map whose isAllowSearch is true without removing it, or null when none
        // qualifies; removal is left to removeMapFromSearchList.
        MapViewObject searchableMap = null;
        if (_searchMapList != null) {
            synchronized (_searchMapList) {
                if (_searchMapList.size() > 0) {
                    // get the next searchable map
                    for (MapViewObject map : _searchMapList) {
                        if (map.isAllowSearch()) {
                            searchableMap = map;
                            break;
                        }
                    }
                }
            }
        }
        return searchableMap;
    }

    public static void removeMapFromSearchList(MapViewObject map) {
        if (_searchMapList != null) {
            synchronized (_searchMapList) {
                // List.remove(Object) drops only the first element equal to the argument.
                _searchMapList.remove(map);
            }
        }
    }

    public static MapViewObject getSelectedMap() {
        return _currentMap;
    }
    
    /**
     * _isSameMap is true when the new map's name equals the previously selected one. The first
     * call compares against "", and selecting "North" twice in a row gives true on the second
     * call.
     */
    public static void setSelectedMap(MapViewObject map) {
        _currentMap = map;
        _isSameMap = _previousMapName.equals(_currentMap.getName());
        _previousMapName = _currentMap.getName();
    }
     
    public static boolean isSameMap() {
        return _isSameMap;
    }
    
    public static void setMapTranslationPoint(PointF translationPoint) {
        // Copies the coordinates, so the caller keeps ownership of its own PointF.
        _translationPoint.set(translationPoint);
    }

    public static void setMapScaleFactor(float scaleFactor) {
        _scaleFactor = scaleFactor;
    }

    public static float getMapScaleFactor() {
        return _scaleFactor;
    }

    public static PointF getMapTranslationPoint() {
        return _translationPoint;
    }

    public static int getNumberOfCampuses() {
        // Counts the maps in the last parsed response, or returns 0 before any parse.
        return _result != null ? _result.getPllistResult().size() : 0;
    }
    
    /**
     * Enqueues a new config request on every resume; the answer reaches onPlistParsed through the
     * subscriber below.
     */
    @Override
    public void safeOnResume() {
        super.safeOnResume();

        // check internal storage for map config
        if (new File(MapUtil.getMapDataRootDirectory(this), _mapConfigName).exists()) {
            this._isPlistOnDevice = true;
            RequestCallSpec rcs = MapUtil.getMapsPListInternalStorageCall(this, this._mapConfigName);
            MosaicDataRequestor.getInstance().enqueueRequest(rcs);
        } else {
            this._isPlistOnDevice = false;
            // call web service for map config data
            RequestCallSpec rcs = MapUtil.getMapsPListWebCall(this);
            MosaicDataRequestor.getInstance().enqueueRequest(rcs);
        }

    }

    /**
     * Left empty because loading starts from safeOnResume instead.
     */
    @Override
    public void startDataLoad() {
    }

    @Override
    public void safeOnStart() {
        super.safeOnStart();
        
        // Writes a null "query" entry, either on the intent or on the Bundle from getExtras;
        // onPlistParsed later reads "query" from the extras.
        Bundle extras = this.getIntent().getExtras();
        if (extras == null) {
            getIntent().putExtra("query", (String) null);
        } else {
            extras.putString("query", null);
        }
    }

    // handle error from response of custom map
    @Subscribe
    public void onMapCustomMapResponseError(MapCustomMapResponse.Error error) {
        // Passes the request failure to the shared task error handling, with the request cast to
        // RequestCallSpec.
        handleTaskException(error.getThrowable(), MapCustomMapResponse.class, (RequestCallSpec) error.getRequest());
    }

    // obtain custom map successfully
    @Subscribe
    public void onMapCustomMapResponse(MapCustomMapResponse response) {
        Logger.info(this.getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        // Hands the response to the inherited doPopulateView.
        this.doPopulateView(response);
    }

    @Override
    public void populateView(Object result) {
        // Results of any other type are ignored.
        if (result instanceof MapCustomMapResponse) {
            onPlistParsed(result);
        }
    }
    
    /**
     * The finally block starts CheckMapVersion on every path: a null result, an exception (logged
     * and swallowed) or a normal finish.
     */
    @Override
    public void onPlistParsed(Object result) {
        try {
            _query = "";

            Logger.debug("got plist <" + result + ">");
            
            // This return still runs the finally block, so a version check is started even when
            // nothing was parsed.
            if (result == null) {
                return;
            }

            super.doPopulateView(null);
            // cast result to MapCustomMapResponse model
            _result = (MapCustomMapResponse) result;
            // A result of the wrong type throws ClassCastException here, and the catch below logs
            // it.
            _cachedMaps = _result.getPllistResult();
            // save the campus map dir names in the MapState for later search by campus ID
            MapState.clearMapTileDirectories();
            for (MapViewObject campusItem : _cachedMaps) {
                // Registers each map's tile directory as root/prefix+id, so map "7" with prefix
                // "abc_" maps to "abc_7". This must happen before cleanupMapData, which looks the
                // directories up in MapState.
                MapState.addMapTileDirectory(campusItem.getId(), new File(_mapRootDirectory, _mapDirNamePrefix + campusItem.getId()));
            }

            // The search list is refilled in full on each parse, so earlier removals are undone.
            _tempMaps = _cachedMaps;
            _searchMapList.clear();
            _searchMapList.addAll(_tempMaps);

            // delete deprecated map data
            cleanupMapData();

            // get the query string from the intent extras
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                _query = extras.getString("query");
                _searchDisplay = extras.getString("search_display");
                if (StringUtils.isBlank(_searchDisplay)) {
                    // The search display text defaults to the raw query.
                    _searchDisplay = _query;
                }
            }

            // A single map is opened directly and this screen finishes, so the list is never
            // shown.
            if (_cachedMaps.size() == 1) {
                launchMapActivity(_cachedMaps.get(0));
                finish();
            } else if (_cachedMaps.size() > 1) {
                // if no query string, it means user started activity in normal mode, NOT search mode.
                if (StringUtils.isBlank(_query)) {
                    Logger.debug("got multiple maps, show the selector");
                    populateMapList(_cachedMaps);
                } else { // launch the first map
                    // In search mode the first map is opened, and the search later moves on
                    // through the shared search list.
                    launchMapActivity(_cachedMaps.get(0));
                    finish();
                }
            } else {
                // With zero maps, the user sees an error toast and the screen closes.
                Toast.makeText(this, TCR.getString("error_no_maps", R.string.error_no_maps), Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            Logger.error("Error receiving plist response", e);
        } finally {
            new CheckMapVersion().execute();
        }

    }
    
    /**
     * Background check that compares the stored config with the web copy and refreshes the local
     * file; the streams are fields so the finally block can close whichever were opened.
     */
    class CheckMapVersion extends AsyncTask<Void, Void, Object>{

    	InputStream is = null;
        BufferedInputStream bis = null;

        private CheckMapVersion() {
        }
        
        @Override
        protected Object doInBackground(Void... params) {
            try {
                boolean mapFileChanged = false;
                // Always builds the web request, whichever source the displayed list came from.
                RequestCallSpec rcs = MapUtil.getMapsPListWebCall(MapsMapSelectorActivity.this);
                
                this.is = MosaicDataCallUtil.sendDataGETRequest(MapsMapSelectorActivity.this, rcs.getTargetUri(), rcs.getTargetHost(), rcs.getVersion());
                this.bis = new BufferedInputStream(this.is, 4096);
                
                // parse to obtain the result
                MapCustomMapResponse result = (MapCustomMapResponse) NetworkClient.doParse(
                        rcs.getResponseHandler(), this.bis);
                List<MapViewObject> netMaps = result.getPllistResult();

                // compare campus data loaded from device and web to see
                // if the number of campuses changed
                if (MapsMapSelectorActivity.this._isPlistOnDevice) {
                    if (MapsMapSelectorActivity.this._cachedMaps.size() != netMaps
                            .size()) {
                        // number of campuses changed - campuses have been added
                        // or removed;
                        mapFileChanged = true;
                    } else {
                        // compare campus list to see if
                        // any campus IDs are different;
                        for (MapViewObject oldCampus : MapsMapSelectorActivity.this._cachedMaps) {
                            // The inner loop sets the flag true until an ID match resets it and
                            // breaks. With stored [A,B] and web [A,C], A matches, B matches
                            // nothing, the flag stays true and the outer loop stops.
                            for (MapViewObject netCampus : netMaps) {
                                if (netCampus.getId().equals(oldCampus.getId())) {
                                    mapFileChanged = false;
                                    break;
                                } else {
                                    mapFileChanged = true;
                                }
                            }
                            // a campus missing from the web list means the map file changed
                            if (mapFileChanged) {
                                break;
                            }
                        }
                    }
                }

                // if map config file is not on device or map file really
                // changed, download the new map config file
                if (mapFileChanged || !MapsMapSelectorActivity.this._isPlistOnDevice) {
                    // re-download the map plist
                	this.is.close();
                	// The first stream was consumed by parsing, so a second GET fetches the bytes
                	// to save.
                	this.bis.close();
                    this.is = MosaicDataCallUtil.sendDataGETRequest(MapsMapSelectorActivity.this, rcs.getTargetUri(), rcs.getTargetHost(), rcs.getVersion());
                    this.bis = new BufferedInputStream(this.is, 4096);
                    
                    // Saves the config under the map data root with the campus config name; the
                    // next resume then reads it from internal storage.
                    FileUtils.writeStreamToFile(MapsMapSelectorActivity.this, MapUtil.getMapDataRootDirectory(MapsMapSelectorActivity.this),
                    		MapsMapSelectorActivity.this._mapConfigName, bis);

                }
                
                // Only a real change triggers the refresh. A first download with no stored file
                // does not, because mapFileChanged is false then.
                if (mapFileChanged) {
                    // notify the user and restart on the UI thread
                	MapsMapSelectorActivity.this.runOnUiThread(new Runnable(){
						// Runs on the UI thread because it shows a toast and finishes and starts
						// activities.
						@Override
						public void run() {
	                		Toast.makeText(MapsMapSelectorActivity.this, TCR.getString("map_data_updated", R.string.map_data_updated), Toast.LENGTH_LONG).show();

	                        // send broadcast to destroy all map activity instances
	                        Intent mapKillIntent = new Intent("com.melnofen.android.maps.activity.mapkillaction");
	            			// Broadcasts the map kill action so open map activities shut down
	            			// before the data is refreshed.
	            			MapsMapSelectorActivity.this.sendBroadcast(mapKillIntent);
            				MapRunnableRequestManager.getManager().clearRequests();
            				// Pending map and data requests and the request cache are cleared so
            				// stale results are not delivered after the restart.
            				MosaicDataRequestor.getInstance().clearRequests();
            				
            				MosaicDataRequestor.getInstance().clearCache();
            				// in this case, we would want to reload the buildings and
            				// location list cache by setting timestamp to null
            				MosaicAndroidPrefs prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
            				for (MapViewObject mvo : MapsMapSelectorActivity.this._cachedMaps) {
            					// Null timestamps make the building and place lists reload for
            					// every cached map.
            					prefs.setLastUpdatedBuildingList(mvo.getId(), null);
            					prefs.setLastUpdatedPlaceList(mvo.getId(), null);
            				}
            				
            				// reboot to force map data refresh
            				Intent launchIntent = MapsMapSelectorActivity.this.getIntent();
            				// finish current page and re-launch it
			            	MapsMapSelectorActivity.this.finish();
			            	// Restarts this screen with its own intent, which triggers a fresh
			            	// load on resume.
			            	MapsMapSelectorActivity.this.startActivity(launchIntent);
	                	}
                	});
                }
                
            } catch (Exception e) {
                // Any failure, including a network or parse error, is only logged, and the stored
                // config stays as it was.
                Logger.error("Error checking maps version", e);
            } finally {
            	// Closes both streams on every path; the closes run separately because either
            	// stream may be null.
            	try {
        			if(this.is!=null)
        				this.is.close();
    	        	if(this.bis!=null)
    	        		this.bis.close();
    			} catch (IOException e) {
    				Logger.error("Error closing streams", e);
    			}
            }
            
            // The task's result is not used.
            return null;
        }
	
    }
  
    private void populateMapList(List<MapViewObject> mapsList) {
        Logger.debug("populating list with campuses <" + mapsList.size() + ">");
        // Builds the list rows from the map objects using the card list item layout.
        setListAdapter(new ViewObjectListAdapter<MapViewObject>(this, mapsList, LIST_CELL));
    }

    /**
     * Restores the full search list before launching, and launchMapActivity then removes the
     * chosen map from it.
     */
    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
        // reset the search map list
        if (_tempMaps != null && _tempMaps.size() > 0) {
            _searchMapList.clear();
            _searchMapList.addAll(_tempMaps);
        }
        MapViewObject selectedMap = (MapViewObject) l.getItemAtPosition(position);
        this.launchMapActivity(selectedMap);
    }
    
    private void launchMapActivity(MapViewObject map) {
        
        // Assigns the field directly rather than calling setSelectedMap, so _isSameMap and
        // _previousMapName are not updated here.
        _currentMap = map;
        MapsMapSelectorActivity.removeMapFromSearchList(_currentMap);

        // Pass the selected campus map to MapsMainActivity
        Intent intent = new Intent(this, MapsMainActivity.class);
        
        // Event and building location bundles from the launching intent are passed on unchanged,
        // and may be null.
        Bundle pointEventLocInfo = this.getIntent().getBundleExtra("event_locations_info");
        Bundle bldgLocInfo = this.getIntent().getBundleExtra("building_location_info");
        String action = this.getIntent().getAction();

        // The intent action is forwarded only when it is "action_linking".
        if (action != null &&
            action.compareTo("action_linking") == 0) {
            intent.setAction(action);
        }
        
        intent.putExtra("query", _query);
        // pass the search display string
        intent.putExtra("search_display", _searchDisplay);
        
        intent.putExtra("event_locations_info", pointEventLocInfo);
        intent.putExtra("building_location_info", bldgLocInfo);
        
        if (map.getType().compareTo(GOOGLE_MAP) == 0) {
            // Both coordinates come from the map's initial bounds and become the default map
            // center.
            double lat = _currentMap.getInitialBounds().getLatitude();
            double lon = _currentMap.getInitialBounds().getLongitude();
            intent.putExtra("DEFAULT_LAT", lat);
            intent.putExtra("DEFAULT_LNG", lon);
            
            intent.putExtra("MAP_TYPE", MapsMainActivity.MAP_TYPE_GOOGLE);
        } else {
            intent.putExtra("MAP_TYPE", MapsMainActivity.MAP_TYPE_CUSTOM);
        }

        // Starts MapsMainActivity with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }
    
    /*
     * Deletes map data directories of this campus that no longer match
     * any map in the current map list.
     */
    private void cleanupMapData() {
        // A directory is deleted when its prefix before the first "_" matches a current map
        // directory's prefix but its full name matches none. With current map "abc_7", "abc_9" is
        // deleted, while "xyz_3" and "abc_7" are kept. The "abc_map_config.xml" file also counts
        // as old, but isDirectory keeps it. A name with no "_" makes substring throw, and the
        // catch below then stops the cleanup.
        try {
            if (_cachedMaps != null && _cachedMaps.size() > 0) {
                File[] files = MapUtil.getMapDataRootDirectory(this).listFiles();
                
                for (File f : files) {
                    String dirPrefix = f.getName().substring(0, f.getName().indexOf("_"));
                    boolean isOld = false;
                    
                    for (MapViewObject map : _cachedMaps) {
                        File mapDir = MapState.getMapTileDirectory(map.getId());
                        String mapDirPrefix = mapDir.getName().substring(0, mapDir.getName().indexOf("_"));

                        // the dir that has the same name with the current map still exists
                        if (f.getName().equals(mapDir.getName())) {
                            isOld = false;
                            break;
                        }
                        // the dir that has different ID with the current map exists
                        else {
                            if (dirPrefix.equals(mapDirPrefix)) {
                                isOld = true;
                            }
                        }
                    }
                    // this map dir doesn't match current map list file anymore, it's old data, delete it
                    if (isOld && f.isDirectory()) {
                        FileUtils.deleteRecursive(this, f);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("Error in cleanMapData!", e);
        }
    }
    
}
