/*
 * Shows a list of map points in a dialog and opens a detail screen for whichever one is tapped.
 * showDialog wraps each point in a view item, puts the list and the calling activity straight into
 * the fragment's fields, then shows it. onCreateView later builds the list view and click handling
 * from those same fields. Since they are not passed as arguments, a fragment rebuilt by the system
 * finds them null and closes itself.
 */
package com.melnofen.android.maps.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.adapter.MapsPointListAdapter;
import com.melnofen.android.maps.adapter.MapsPointViewItem;
import com.melnofen.android.maps.activity.MapsPointDetailActivity;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;
import java.util.Vector;

public class NearbyPointsDialogFragment extends DialogFragment {

    MapsMainActivity _mapActivity;
    /**
     * Set only by showDialog before show(), so null here means the fragment was not created
     * through showDialog.
     */
    List<MapsPointViewItem> _mapPoints;
    private static final int LIST_ITEM = R.layout.nearby_points_list_item;
    
    /**
     * places must be non-null. An empty vector still shows the dialog, with an empty list.
     */
    public static void showDialog(MapsMainActivity activity, Vector<MapPoint> places) {
        NearbyPointsDialogFragment dialog = new NearbyPointsDialogFragment();
        dialog._mapActivity = activity;

        dialog._mapPoints = CollectionUtils.newList();
        for(MapPoint place : places) {
            MapsPointViewItem viewItem = new MapsPointViewItem(activity, place);
            dialog._mapPoints.add(viewItem);
        }
        // The tag comes from dialog.toString(), so each shown dialog gets its own tag.
        dialog.show(activity.getSupportFragmentManager(), dialog.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (_mapPoints == null) {
            // recreated from a saved state, which does not hold the points: close, with no dialog left to set up
            setShowsDialog(false);
            dismiss();
            return null;
        }
        getView();
        View v = inflater.inflate(R.layout.standard_list_view, null, false);

        ListView lv = (ListView)v.findViewById(android.R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position past the list skips the launch but still closes the dialog. For
                // example, with 3 items, position 3 only dismisses.
                if(position < _mapPoints.size()) {
                    MapsPointViewItem mapsPointViewItem = _mapPoints.get(position);

                    MapsPointDetailActivity.launchMapsPointDetailActivity(_mapActivity, mapsPointViewItem.getPoint());
                }
                NearbyPointsDialogFragment.this.dismiss();
            }
        });
        // The adapter shares the click handler's list, so a row's position indexes the same item
        // there.
        MapsPointListAdapter adapter = new MapsPointListAdapter(getActivity(), LIST_ITEM, _mapPoints);
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Set title
        getDialog().setTitle(getString(TCR.getString("did_you_mean", R.string.did_you_mean)));

        // Resize the dialog when the keyboard is shown
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return v;
    }
}
