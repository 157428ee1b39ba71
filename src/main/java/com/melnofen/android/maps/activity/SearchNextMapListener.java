/*
 * Dialog button handler that moves MapsMainActivity to the next map in the shared search list. The
 * pending map becomes current and is removed from that list, and the following searchable map is
 * looked up. The map type is then set from the type string, and initiateMap reloads the map.
 */
package com.melnofen.android.maps.activity;

import android.content.DialogInterface;

class SearchNextMapListener implements DialogInterface.OnClickListener {
    final MapsMainActivity activity;

    SearchNextMapListener(MapsMainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        /*
         * switch to next map
         */
        dialog.dismiss();
        activity._currentMap = activity._nextSearchableMap;
        // When no next map is pending, the handler only closes the dialog.
        if (activity._currentMap != null) {
            MapsMapSelectorActivity.removeMapFromSearchList(activity._currentMap);
            activity._nextSearchableMap = MapsMapSelectorActivity.getNextMapToBeSearched();
            if (activity._currentMap.getType().compareTo("custom") == 0) {
                activity._mapType = MapsMainActivity.MAP_TYPE_CUSTOM;
            } else {
                activity._mapType = MapsMainActivity.MAP_TYPE_GOOGLE;
            }
            activity.initiateMap(null);
        }
    }
}
