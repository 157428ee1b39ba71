package com.melnofen.android.maps.activity;

import android.content.DialogInterface;

class StopMapSearchListener implements DialogInterface.OnClickListener {
    final MapsMainActivity activity;

    StopMapSearchListener(MapsMainActivity mainactivity) {
            activity = mainactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        /*
         * go back to original search list and clear the search uri
         */
        MapsMapSelectorActivity.resetMapSearchList();

        //current map already searched and thus not in the list
        MapsMapSelectorActivity.removeMapFromSearchList(activity._currentMap);
        // Taken after the reset and removal, so the next map comes from the full list minus the
        // current map.
        activity._nextSearchableMap = MapsMapSelectorActivity.getNextMapToBeSearched();
        // Clearing the URI ends the search.
        activity._searchUri = null;
    }
}
