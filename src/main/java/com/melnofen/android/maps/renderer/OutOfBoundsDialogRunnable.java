/*
 * Clears the map, then asks the user whether to open a building that lies outside the map bounds
 * in a separate maps activity. Yes clears the activity's map points and starts
 * MapsOutOfBoundsActivity with a search URI built from the pin's type and name, plus
 * MAP_TYPE_GOOGLE. No clears the map again and closes the dialog. All work goes through Map's
 * static activity and clearing methods.
 */
package com.melnofen.android.maps.renderer;

import android.content.DialogInterface;
import android.content.Intent;

import com.melnofen.android.core.listview.ConfirmDialog;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsOutOfBoundsActivity;
import com.melnofen.android.maps.providers.BuildingListProvider;
import com.melnofen.android.mosaic_shared.util.TCR;

class OutOfBoundsDialogRunnable implements Runnable {
  final Map map;
  final PinObject resultPin;
  OutOfBoundsDialogRunnable( Map map, PinObject pinObject ) {
    this.map = map;
    resultPin = pinObject;
  }
  
  @Override
  public void run() {
    // Clearing before the dialog appears leaves the map empty whichever button is chosen.
    Map.clearMap();
    
    ConfirmDialog alert = new ConfirmDialog(Map._mapActivity, R.string.off_campus_map, 
        TCR.getString("building_out_of_map_bounds", R.string.building_out_of_map_bounds),
        true, R.string.yes,
          new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
                
            Map._mapActivity.clearMapPoints();
            Intent startMapIntent = new Intent(Map._mapActivity,
                MapsOutOfBoundsActivity.class);

            startMapIntent.putExtra( "SEARCH_URI",
                BuildingListProvider.createIntentUri( resultPin.getMapPoint().getType(), resultPin.getMapPoint().getName() ) );
            startMapIntent.putExtra("MAP_TYPE", MapsMainActivity.MAP_TYPE_GOOGLE);
            // NEW_TASK combined with MULTIPLE_TASK starts the activity in a fresh task, even if a
            // task for it already exists.
            startMapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            Map._mapActivity.startActivity(startMapIntent);
          }
        },
        R.string.no, 
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            // The No path starts no activity; it only clears the map and closes the dialog.
            Map.clearMap();
            dialog.dismiss();
          }
        });
    
    // The navigation title is updated before the dialog is shown.
    Map._mapActivity.updateNavigation(MapsMainActivity.SPINNER_TITLE, true);
    alert.show();
  }
}
