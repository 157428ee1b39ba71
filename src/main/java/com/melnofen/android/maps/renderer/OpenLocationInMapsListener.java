package com.melnofen.android.maps.renderer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenLocationInMapsListener implements DialogInterface.OnClickListener {
	final Map map;
	OpenLocationInMapsListener( Map map ) {
		this.map = map;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    // Make a request to open a map application on the user's
		// devices with geolocation data. User's choice.		
		StringBuilder si = new StringBuilder();
		// Reads the static pin and activity on Map, not the map passed in.
		si.append("geo:").append(Map._locationPin.getLat()).append(",").
		append(Map._locationPin.getLon());
		// E.g. geo:40.74,-73.94?z=17; the z query asks the chosen app to open at zoom level 17.
		si.append("?z=17");
		Uri u = Uri.parse(si.toString());
		Intent i = new Intent(Intent.ACTION_VIEW, u);
		Map._mapActivity.startActivity(i );
	    dialog.dismiss();
	}
}
