/*
 * Saves emergency attribute groups to preferences on a background thread. The first list passed to
 * execute is wrapped in EmergencyCacheData and turned into JSON with Gson, which
 * EmergencyCacheData.getGroupsFromJSON can read back. The hash value given to the constructor is
 * stored next to the JSON.
 */
package com.melnofen.android.emergency.task;

import android.os.AsyncTask;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.emergency.data.EmergencyCacheData;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.google.gson.Gson;

import java.util.List;

/**
 * Task used to take incoming emergency data and pack into the cache for future use
 *
 */
public class EmergencyCacheTask extends AsyncTask<List<TCAttributeGroup>, Void, Void> {
    private String _hashVal;

    public EmergencyCacheTask(String hashVal) {
        _hashVal = hashVal;
    }

    @Override
    protected Void doInBackground(List<TCAttributeGroup>... params) {
        // Only params[0] is used; with no arguments nothing is written.
        if(CollectionUtils.isNotEmpty(params) && params.length > 0) {
            EmergencyCacheData data = new EmergencyCacheData(params[0]);
            String jsonData = (new Gson()).toJson(data);

            if(!StringUtils.isBlank(jsonData)) {
                MosaicAndroidPrefs androidPrefs =
                        (MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs();

                // Both values are written only when the JSON is non-blank, hash first and then the
                // cached JSON.
                androidPrefs.setEmergencyHashValue(_hashVal);
                androidPrefs.setEmergencyCacheValue(jsonData);
            }
        }

        return null;
    }
}
