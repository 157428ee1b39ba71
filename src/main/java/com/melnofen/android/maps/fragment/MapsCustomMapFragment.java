/*
 * Shows a drawn map inside a MainMapContainer view and keeps its pins in step with the host
 * MapsMainActivity. safeOnCreateView registers the fragment as the renderer's surface listener,
 * records the activity's current map as the selected map, and builds the container. Resume and
 * pause are passed on to the container, and resume also pushes the activity's points to Map.
 * Destroy unregisters the listener. Once the GL surface exists, the activity fills in the pins on
 * the UI thread.
 */
package com.melnofen.android.maps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapSelectorActivity;
import com.melnofen.android.maps.renderer.GLSurfaceListener;
import com.melnofen.android.maps.renderer.MainMapContainer;
import com.melnofen.android.maps.renderer.Map;
import com.melnofen.android.maps.renderer.MapRenderer;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataFragment;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;

/**
 * Displays a custom map which was drawn.
 */
public class MapsCustomMapFragment extends MosaicDataFragment implements GLSurfaceListener {

	/**
	 * Static, so every instance of this fragment shares one container. It stays null until
	 * safeOnCreateView runs, which is why safeOnResume checks it.
	 */
	private static MainMapContainer _mapContainer = null;


	/*
	 * Platform specific layout
	 */
	@Override
	public int getLayout() {
		return 0;
	}

	@Override
	public View safeOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        // Stays registered until safeOnDestroy removes it, so until then the renderer can call
        // onGLSurfaceCreateded on this fragment.
        MapRenderer.setOnSurfaceCreatedListener(this);

		// Save and set the selected map
		MapsMainActivity mainActivity = (MapsMainActivity)getActivity();
		MapViewObject currentMap = mainActivity._currentMap;
		MapsMapSelectorActivity.setSelectedMap(currentMap);
		
		_mapContainer = new MainMapContainer(mainActivity);
		_mapContainer.setMap(currentMap);
		
		return _mapContainer;
	}

	@Override
	public void safeOnResume() {
		super.safeOnResume();
        if(_mapContainer != null){
		 _mapContainer.onResume();
        }
		 populateMap();
	}

	@Override
	public void startDataLoad() {
		
	}
	
	@Override
	public void populateView(Object result) {
		
	}

	@Override
	public void safeOnPause() {
		super.safeOnPause();
		_mapContainer.onPause();
	}

	@Override
	public void safeOnDestroy() {
		super.safeOnDestroy();
		Logger.debug("safeOnDestroy of MapActivity: removing myself as a surface listener");
		// Free the surface listener
		MapRenderer.removeSurfaceListener(this);
	}

	/**
	 * Populates custom map with pins
	 */
	public void populateMap(){
		
		final MapsMainActivity activity = (MapsMainActivity)getActivity();
		if (activity != null) {
			Map.setMapPoints(activity.getMapPoints());
		}
	}


	@Override
	public void onGLSurfaceCreateded() {
		final MapsMainActivity activity = (MapsMainActivity)getActivity();
		if (activity != null) {
			// Pin population is posted to the UI thread. The activity is fetched again inside the
			// runnable because the fragment may be detached by the time it runs.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MapsMainActivity activity = (MapsMainActivity)getActivity();
					if (activity != null) {
						activity.populateMapWithPins();
					}
				}
			});
		}
	}	
}
