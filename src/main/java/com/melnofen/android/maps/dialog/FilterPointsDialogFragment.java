/*
 * Holds the map's point filters (hide closed places, show only points within a chosen distance)
 * and shows a dialog to edit them. The filter values sit in static fields, so they outlast each
 * dialog instance and are read by the static filterOutPoint when the map decides which points to
 * draw. The checkbox and spinner listeners write those fields and raise an instance flag.
 * onDismiss uses that flag to ask MapsMainActivity to refresh once. The nested helper turns
 * spinner positions into distances read from string resources.
 */
package com.melnofen.android.maps.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnofen.android.core.util.UnitConverter;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class FilterPointsDialogFragment extends DialogFragment{
	
	/**
	 * Static so the choice is kept between dialog openings and is visible to filterOutPoint
	 * without an instance.
	 */
	static boolean _hideClosedPlaces = false;
    /**
     * Spinner index last chosen. Index 0 is the "unlimited" entry, and the spinner is restored to
     * this index when the dialog is next built.
     */
    static int _distanceSelected = 0;
    /**
     * Distance limit in MapsMainActivity.UNITS_DISTANCE units. A value of 0.0 turns distance
     * filtering off.
     */
    static double _distance = 0.0;

    /**
     * Per instance, unlike the filters: it records whether this dialog changed anything, so
     * dismissing without a change skips the map refresh.
     */
    boolean _filtersChanged = false;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getView();
        View v = inflater.inflate(R.layout.filter_points_dialog_view, null, false);

        // setup Hide closed places checkbox
        CheckBox chkHideClosedPlaces = (CheckBox) v.findViewById(R.id.chkHideClosedPlaces);
        // Set before the listener is attached, so restoring the saved state does not mark the
        // filters as changed.
        chkHideClosedPlaces.setChecked(_hideClosedPlaces);
        chkHideClosedPlaces.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                _filtersChanged = true;
                _hideClosedPlaces = isChecked;
            }
        });

        // setup Show points within distance spinner
        Spinner spnFilterByDistance = (Spinner) v.findViewById(R.id.spnFilterByDistance);
        // Builds the spinner entries from the same resource strings that getDistanceFromString
        // parses, so a spinner position maps back to the matching distance.
        List<String> distances = FilterByDistance.createSpinnerList(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, distances);
        spnFilterByDistance.setAdapter(adapter);
        // Guards against a saved index that is past the end of a shorter list. In that case the
        // spinner keeps its default first entry.
        if(_distanceSelected < distances.size()) {
            spnFilterByDistance.setSelection(_distanceSelected);
        }
        spnFilterByDistance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        	
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                _filtersChanged = true;
                _distanceSelected = position;
                // Re-reads the distance from resources by position. Position 0 gives 0.0, which
                // means no limit.
                _distance = FilterByDistance.getDistanceFromString(getActivity(), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        	
        });

        getDialog().setTitle(getString(TCR.getString("filter_points", R.string.filter_points)));

        // Resize the dialog when the keyboard is shown
        getDialog().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView txtHideClosedPlaces = (TextView) v.findViewById(R.id.txtHideClosedPlaces);
        txtHideClosedPlaces.setText(TCR.getString("hide_closed_places", R.string.hide_closed_places));

        TextView txtFilterByDistance = (TextView) v.findViewById(R.id.txtFilterByDistance);
        txtFilterByDistance.setText(TCR.getString("show_points_within", R.string.show_points_within));

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    	// The flag is cleared before the refresh, so a later dismiss with no new changes does not
    	// redraw the map again.
    	if(_filtersChanged) {
            _filtersChanged = false;
            // The refresh happens only when the host is MapsMainActivity. Under any other host the
            // new filter values still apply at that host's next redraw.
            if(getActivity() instanceof MapsMainActivity) {
                ((MapsMainActivity)getActivity()).refreshMap();
            }
        }
        super.onDismiss(dialog);
    }
    

	/**
	 * Returns true when a point should be hidden. A point is hidden if the closed-places filter is
	 * on and it is a closed "TYPE_PLACE" point, or if a distance limit is set and the point lies
	 * farther than that limit from the user's location.
	 */
	public static boolean filterOutPoint(MapPoint point) {
        if(_hideClosedPlaces && point.getType().compareTo("TYPE_PLACE")==0 && point.getOpen() == false) {
            return true;
        }

        // The distance is computed only when a limit is set, so with "unlimited" chosen the user
        // location is never needed.
        if(_distance > 0) {
            // get distance between point and the user's location
            double distanceBetween = MapUtil.distance(new LatLng(point.getLat(), point.getLon()), MapsMainActivity.getUserLocation(), MapsMainActivity.UNITS_DISTANCE);
            // Both sides are in MapsMainActivity.UNITS_DISTANCE. For example, with a 5.0 limit a
            // point 5.0 away is kept and a point 5.1 away is hidden.
            if(distanceBetween > _distance) {
                return true;
            }
        }

        return false;
    }
	
	static class FilterByDistance {
		private FilterByDistance() {
		}

		/**
		 * Index 0 is always the unlimited label. Positions 1 to 7 follow, and each one whose
		 * string parses to 0 or fails to parse is left out.
		 */
		public static List<String> createSpinnerList(final Context context) {
            List<String> list = new ArrayList<String>();
            list.add(context.getString(R.string.filter_distance_unlimited));

            for(int i = 0; i < 8; i++) {
                double d = getDistanceFromString(context, i);
                if(d != 0.0) {
                    // A double is concatenated, so a parsed value of 5 becomes "5.0 " before the
                    // unit word is appended.
                    String text = d + " ";
                    // 2 means kilometers
                    if(MapsMainActivity.UNITS_DISTANCE == UnitConverter.KM) {
                        text += context.getString(R.string.distance_kilometers);
                    } else {
                        text += context.getString(R.string.distance_miles);
                    }
                    list.add(text);
                }
            }
            return list;
        }

        /**
         * Maps a spinner position to a number read from a string resource. Position 0, and any
         * position outside 1 to 8, returns 0.0.
         */
        static double getDistanceFromString(Context context, int position) {
            String distanceText = "";

            switch(position) {
                // default falls through to case 0, so unknown positions also mean "no limit"
                // rather than reading a resource.
                default:
                case 0:
                    return 0.0;
                case 1:
                    distanceText = context.getString(R.string.filter_distance_numeric_1);
                    break;
                case 2:
                    distanceText = context.getString(R.string.filter_distance_numeric_2);
                    break;
                case 3:
                    distanceText = context.getString(R.string.filter_distance_numeric_3);
                    break;
                case 4:
                    distanceText = context.getString(R.string.filter_distance_numeric_4);
                    break;
                case 5:
                    distanceText = context.getString(R.string.filter_distance_numeric_5);
                    break;
                case 6:
                    distanceText = context.getString(R.string.filter_distance_numeric_6);
                    break;
                case 7:
                    distanceText = context.getString(R.string.filter_distance_numeric_7);
                    break;
                case 8:
                    distanceText = context.getString(R.string.filter_distance_numeric_8);
                    break;
            }

            double distance = 0.0;
            try {
                // A string that is not numeric leaves distance at 0.0, which both callers treat as
                // "no limit".
                distance = Double.parseDouble(distanceText);
            } catch (NumberFormatException e) {
            }

            return distance;
        }
		
	}

}
