/*
 * Loads map points for the buildings linked to one building through a network GET, then hands them
 * to the hosting activity. doInBackground builds a call spec from the context, map name and
 * building id, and sends it through MosaicDataCallUtil. It casts the parsed result to
 * BuildingLinkingResponse and copies the id, position and name of each non-null building into
 * _buildingsFound. onPostExecute delivers that list to drawMapPoints if the activity is alive and
 * implements MapsMapActivityInterface. Exceptions are logged and leave the list holding whatever
 * was added before them.
 */
package com.melnofen.android.maps.task;

import android.content.Context;
import android.os.AsyncTask;

import com.melnofen.android.core.base.BaseFragmentActivity;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.parse.ApiResponse;
import com.melnofen.android.maps.activity.MapsMapActivityInterface;
import com.melnofen.android.maps.data.MPB;
import com.melnofen.android.maps.response.BuildingLinkingResponse;
import com.melnofen.android.maps.util.MapsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * AsyncTask to load a map based on a linked building
 */
public class LoadMapByLinkingTask extends AsyncTask<Void, Void, Void> {

    private static WeakReference<BaseFragmentActivity> _wrActivity = null;
    private Vector<MapPoint> _buildingsFound = null;
    private String _buildingId;
    private Context _context;
    private String _mapName;

    public LoadMapByLinkingTask(BaseFragmentActivity activity,
                                String buildingId,
                                String mapName) {
        _context = activity;
        _wrActivity = new WeakReference<>(activity);
        _mapName = mapName;
        _buildingId = buildingId;
        _buildingsFound = new Vector<MapPoint>();
    }

    @Override
    protected Void doInBackground(Void... unused) {
        try {
            // The spec supplies the response handler, endpoint, host and version, which are passed
            // to the GET request unchanged.
            RequestCallSpec call = MapsCallBuilderUtil.getBuildingLinkingCall(_context, _mapName, _buildingId);
            ApiResponse apiResponse = call.getResponseHandler();
            String endpoint = call.getTargetUri();
            int targetHost = call.getTargetHost();
            Integer version = call.getVersion();

            //make our Linking call
            BuildingLinkingResponse linkingResponse = (BuildingLinkingResponse)
                    MosaicDataCallUtil.sendDataGETRequest(_context, apiResponse, endpoint, targetHost, version);
            Logger.debug("Made call to linking controller");

            //iterate over our buildings list and grab the appopriate data for the map
            Vector<MPB> buildings = linkingResponse != null ? linkingResponse.getData() : null;
            MapPoint tempPoint = null;
            // Null entries are skipped; only id, coordinates and name are copied, so type and open
            // stay at MapPoint's defaults.
            for (MPB building : buildings) {
                if (building != null) {
                    tempPoint = new MapPoint();
                    tempPoint.setID(building.getId());
                    tempPoint.setLat(building.getLat());
                    tempPoint.setLon(building.getLng());
                    tempPoint.setName(building.getName());
                    _buildingsFound.add(tempPoint);
                }
            }
        } catch (Exception ex) {
            Logger.error("Exception thrown in LoadMapByKeywordTask: " + ex);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // onPostExecute runs on the main thread after doInBackground has returned, so
        // _buildingsFound is complete here; if the activity is gone or finishing, the points are
        // dropped.
        if (_wrActivity.get() != null && !_wrActivity.get().isFinishing()) {
            BaseFragmentActivity baseActivity = _wrActivity.get();

            //notify this activity we're done loading, we can pick it up this way
            if (baseActivity instanceof MapsMapActivityInterface) {
                ((MapsMapActivityInterface)baseActivity).drawMapPoints(_buildingsFound);
            }
        }
    }

}
