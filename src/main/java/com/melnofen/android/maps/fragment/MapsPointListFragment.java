/*
 * Shows the hosting activity's map points as a list ordered by distance from the user, and opens a
 * detail screen when a row is tapped. Each start calls populateList, which stores the points in
 * _points, sorts them, and wraps each one in a view item for the adapter. The click handler looks
 * up the tapped point in _points by row position, so it relies on the adapter rows being built in
 * the same sorted order.
 */
package com.melnofen.android.maps.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.UiUtils;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMapActivityInterface;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsPointDetailActivity;
import com.melnofen.android.maps.adapter.MapsPointListAdapter;
import com.melnofen.android.maps.adapter.MapsPointViewItem;
import com.melnofen.android.mosaic_shared.fragment.MosaicListFragment;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * List view of Map Points
 */
public class MapsPointListFragment extends MosaicListFragment {

	/*
	 * Fields
	 */
	protected int LIST_ITEM = R.layout.maps_point_list_item;
	/**
	 * Stays null until the activity supplies points; row positions index straight into this
	 * vector.
	 */
	private Vector<MapPoint> _points;


	@Override
	public void safeOnStart() {
		super.safeOnStart();
		// Rebuilds the list on every start, so each start re-sorts against the current user
		// location.
		populateList();
	}

	/*
	 * Platform specific layout
	 */
	@Override
	protected int getLayout() {
		return R.layout.details_card_list_view;
	}

	/**
	 * Populate the list
	 */
	public void populateList(){
		List<MapsPointViewItem> elements = null;
		MapsMapActivityInterface activity = (MapsMapActivityInterface)getActivity();
		
		if (activity != null && activity.getMapPoints() != null) {
			_points = activity.getMapPoints();
			
			/**
			 * Sort the list based on distance from the user's location.
			 */
			Collections.sort(_points, new Comparator<MapPoint>() {
				
				// Read once per sort so every comparison uses the same location; if it is null,
				// every pair compares equal and the stable sort keeps the given order.
				final LatLng userLatLng = MapsMainActivity.getUserLocation();
				
				@Override
				public int compare(MapPoint lhs, MapPoint rhs) {
					int result = 0;
					if (userLatLng != null) {
						double distanceLhs = MapUtil.distance(userLatLng,new LatLng(lhs.getLat(),lhs.getLon()), 1);
						double distanceRhs = MapUtil.distance(userLatLng,new LatLng(rhs.getLat(),rhs.getLon()), 1);
						// Nearer points come first: distances 2.0 and 5.0 give -1, so lhs sorts
						// ahead.
						result = (distanceLhs > distanceRhs ? 
								1 : (distanceLhs == distanceRhs ? 
										0 : -1));	
					}
					return result;
				}
			});
			
			elements = CollectionUtils.newList();
			for (MapPoint point : _points) {
				elements.add(new MapsPointViewItem(getActivity(),point));
			}
			
		}
    	
    	// Covers a missing activity, null points and an empty vector alike.
    	if (elements != null && elements.size() != 0) {
    		UiUtils.showListView(this);
    		MapsPointListAdapter mpa = new MapsPointListAdapter(getActivity(), LIST_ITEM, elements);
    		setListAdapter(mpa);
			mpa.notifyDataSetChanged();
    	} else {
        	// If no points, alert user
    		displayText(TCR.getString("no_results", R.string.no_results), R.color.black);
    	}
	}

	@Override
	public void safeOnListItemClick(ListView listView, View view, int position, long id) {
		if (_points != null && getActivity() != null) {
			// The point is handed over before the launch so the detail screen can read it.
			MapsPointDetailActivity.setMapPoint(_points.get(position));
	    	Intent intent = new Intent(getActivity(), MapsPointDetailActivity.class);
			startActivity(intent);
		}
	}
}
