package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for Google Play Services' SupportMapFragment (not available here): a support Fragment whose view is the
 * plain view of its GoogleMap. getMap() is null until the view is made; once the fragment is first shown, the map
 * reports its initial camera, as the real map does after its first layout.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private boolean cameraReported;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(inflater.getContext());
        map = new GoogleMap(view);
        cameraReported = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (map != null && !cameraReported) {
            cameraReported = true;
            map.reportCamera();
        }
    }

    public final GoogleMap getMap() {
        return map;
    }
}
