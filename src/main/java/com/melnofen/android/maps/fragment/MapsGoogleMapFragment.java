/*
 * Wraps the Play services map fragment to show the host activity's map points as pins and to frame
 * the camera around them. The default centre and zoom come from the fragment arguments, are
 * overridden by saved state, and are saved again with the instance state. The zoom is also updated
 * whenever the camera changes. onActivityCreated checks Play services and sets up the map. Every
 * onResume rebuilds the markers from the activity's points and re-aims the camera: to the default
 * centre for no points, to the point itself for one, and to the bounds of all points for several.
 * Tapping a pin's info window opens a nearby-points dialog or the point's detail screen.
 */
package com.melnofen.android.maps.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;

import com.melnofen.android.core.analytics.LocalyticsTracker;
import com.melnofen.android.core.base.BaseFragmentActivity;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapActivityInterface;
import com.melnofen.android.maps.activity.MapsPointDetailActivity;
import com.melnofen.android.maps.dialog.NearbyPointsDialogFragment;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Vector;

public class MapsGoogleMapFragment extends SupportMapFragment {

	/******************************************************************************************************
	 * Class Members variables and methods
	 *****************************************************************************************************/
	public static final String DEFAULT_LAT = "DEFAULT_LAT";
	public static final String DEFAULT_LNG = "DEFAULT_LNG";
	public static final String DEFAULT_ZOOM = "DEFAULT_ZOOM";
	
	// Key values for saving map state.
	public static final String MAP_STATE = "MAP_STATE";
	
    /**
     * Request code passed to the Play services error dialog.
     */
    protected static final int RESULT_GOOGLE_PLAY_SERVICES = 4423;

    /**
     * Duration of every animated camera move made by the animate methods below.
     */
    protected static final int ANIMATION_SPEED_IN_MS = 700;

    /**
     * Static, so the default centre and zoom are shared by all instances of this fragment rather
     * than held per instance.
     */
    private static double _defaultLat;
    private static double _defaultLng;
    
    static float _defaultZoom;

	/**
	 * Kept in a field so populateMap can reinstall it after its one-shot bounds listener has
	 * fired.
	 */
	GoogleMap.OnCameraChangeListener _defaultCameraChangeListener;
	
    /******************************************************************************************************
	 * Implementation of Fragment life cycle
	 *****************************************************************************************************/
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
    	
    	Bundle args = getArguments();
        if(args != null){
        	// A missing key reads as 0.0, so arguments without these keys put the default centre
        	// at lat 0, lng 0.
        	_defaultLat = args.getDouble(DEFAULT_LAT);
        	_defaultLng = args.getDouble(DEFAULT_LNG);
        	_defaultZoom = args.getFloat(DEFAULT_ZOOM);
        }
    	
    	// Saved state is read after the arguments, so a recreated fragment keeps the centre and
    	// zoom it last had rather than the initial ones.
    	if(savedInstanceState != null) {
    		_defaultLat = savedInstanceState.getDouble(DEFAULT_LAT);
    		_defaultLng = savedInstanceState.getDouble(DEFAULT_LNG);
    		_defaultZoom = savedInstanceState.getFloat(DEFAULT_ZOOM);
    	}
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs here because the Play services check and its dialog need the host activity, which
		// exists by this point.
		initializeMap();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// The points are re-read on every resume, so the pins match whatever the activity holds at
		// that moment.
		populateMap();
    	
		LocalyticsTracker.openSession(getActivity());
    	MosaicAnalyticsUtil.doResumeAnalyticsEvent(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
    	LocalyticsTracker.closeSession(getActivity());
    	MosaicAnalyticsUtil.doPauseAnalyticsEvent(getActivity());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Stored under the same keys that onCreate reads from the arguments, so both sources use
		// one format.
		outState.putDouble(DEFAULT_LAT, _defaultLat);
		outState.putDouble(DEFAULT_LNG, _defaultLng);
		outState.putFloat(DEFAULT_ZOOM, _defaultZoom);
		
	}
    /******************************************************************************************************
	 * Map methods
	 *****************************************************************************************************/

	private void initializeMap() {

		int googlePlayServicesResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		// If the phone doesn't have google play services, show a dialog and end the activity
        if (googlePlayServicesResult != ConnectionResult.SUCCESS) {
            // If the dialog is cancelled, the host activity is finished, since no map can be
            // shown.
            Dialog googlePlayServicesDialog = GooglePlayServicesUtil.getErrorDialog(googlePlayServicesResult,
                    getActivity(), RESULT_GOOGLE_PLAY_SERVICES, new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                	        getActivity().finish();
                        }
                    });
            googlePlayServicesDialog.show();
        } else {
            // Clear the map in case a previous location has been set.
            clearMarkers();
            // Turns on the device's own position layer.
            getMap().setMyLocationEnabled(true);
            // Set up map UI
            UiSettings uiSettings = getMap().getUiSettings();
    		uiSettings.b(true);
    		uiSettings.c(true);
    		uiSettings.e(true);
    		uiSettings.a(false);
    		
    		// Every camera change, from a gesture or from an animation, overwrites the default
    		// zoom. The next reset to a single point or to the default centre therefore uses the
    		// last zoom seen.
    		_defaultCameraChangeListener = new GoogleMap.OnCameraChangeListener(){
				@Override
				public void onCameraChange(CameraPosition cameraState) {
					_defaultZoom = cameraState.zoom;
					Logger.info("Setting a new default zoom for the google map = " + _defaultZoom);
				}
    		};
    		
			getMap().setOnCameraChangeListener(_defaultCameraChangeListener);
		}
	}

	/**
	 * Animate the camera to a new center point
	 * @param center
	 */
	public void animateToLatLng(LatLng center) {
		// Does nothing while the map is unavailable or no centre is given. This overload keeps the
		// current zoom.
		if (getMap() != null && center != null) {
			getMap().animateCamera(CameraUpdateFactory.newLatLng(center), ANIMATION_SPEED_IN_MS, null);
			
			Logger.info("Google Map animating to LatLng: " + center.toString());
		}
	}

	/**
	 * Animate the camera to a new center point
	 * @param center
	 * @param zoom 
	 */
	public void animateToLatLng(LatLng center, float zoom) {
		if (getMap() != null && center != null) {
			getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoom), ANIMATION_SPEED_IN_MS, null);
			
			Logger.info("Google Map animating to LatLng: " + center.toString());
		}
	}

	/**
	 * Animate the camera to a new center point and zoom level specified by map bounds extremities
	 * @param mapBounds, screenEdgePadding
	 */
	public void animateToLatLngBounds(LatLngBounds mapBounds, int screenEdgePadding) {
		// A null bounds is ignored here, which covers populateMap passing null when the map or the
		// points are missing. The padding is in pixels and keeps the outermost points off the
		// screen edges.
		if (getMap() != null && mapBounds != null) {
			getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(mapBounds, screenEdgePadding), ANIMATION_SPEED_IN_MS, null);
			
			Logger.info("Google Map animating to map bounds: " + mapBounds.toString());
		}
	}

	/**
	 * Populates google map with pins
	 */
	public void populateMap() {

		// The host activity must implement MapsMapActivityInterface, otherwise this cast throws.
		MapsMapActivityInterface activity = (MapsMapActivityInterface)getActivity();
		if (activity != null) {
			Vector<MapPoint> points = activity.getMapPoints();
			
			// Remove the existing points on the map
			clearMarkers();
			
			// With no points there is nothing to frame, so the camera goes back to the default
			// centre and zoom.
			if (points == null || points.size() == 0) {
				animateToLatLng(new LatLng(_defaultLat, _defaultLng), _defaultZoom);
				return;
			}
			
			if (getMap() != null && points != null && points.size() > 0) {
				
				for (MapPoint point : points) {
					// The building pin is used for any type other than TYPE_PLACE. Places get an
					// open or closed pin depending on getOpen.
					int imageResId = R.drawable.pin_building;
					if (point.getType().compareTo("TYPE_PLACE") == 0) {
						if (point.getOpen()) {
							imageResId = R.drawable.pin_openplace;
						} else {
							imageResId = R.drawable.pin_closedplace;
						}
						
					}
					getMap().addMarker(new MarkerOptions().position(new LatLng(point.getLat(),point.getLon())).
							icon(BitmapDescriptorFactory.fromResource(imageResId)).
							title(point.getName()));
					
					Logger.debug("Adding point for lat <" + point.getLat() 
							+ "> lon <" + point.getLon() + "> name <" + point.getName() + ">");
				}
				
			}
			
			// Markers hold no reference to their MapPoint, so the tapped point is found by
			// matching positions against the current points, and the first match wins.
			getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
				@Override
				public void onInfoWindowClick(Marker marker) {
					Vector<MapPoint> points = ((MapsMapActivityInterface)getActivity()).getMapPoints();
					for (MapPoint point : points) {
						// The markers were originally created using the MapPoint object. Now, we want to determine,
						// in a general way, which of the points was tapped.
						if (MapUtil.compareLatLng(marker.getPosition(), new LatLng(point.getLat(),point.getLon()))) {
							// If several points are nearby, show the nearby points dialog;
							// otherwise open the details of the tapped point.
							Vector<MapPoint> nearbyPoints = MapUtil.getNearbyPoints(point, points);
							// More than one nearby point opens the nearby-points dialog, but only
							// when the host is MapsMainActivity; any other host then does nothing.
							// Otherwise the tapped point's details open directly.
							if (nearbyPoints.size() > 1) {
								if (getActivity() instanceof MapsMainActivity) {
									NearbyPointsDialogFragment.showDialog((MapsMainActivity)getActivity(), nearbyPoints);
								}								
							} else {
								MapsPointDetailActivity.launchMapsPointDetailActivity((BaseFragmentActivity) getActivity(), point);
							}
							break;
						}
					}
				}
			});
			
			// If there is only one point the center of the map should be that point, and not default lat lng
			if (points.size() == 1) {

				// For example, a single point at (10, 20) makes the camera animate to (10, 20) at
				// the remembered default zoom, not to the default centre.
				MapPoint point = points.get(0);
				animateToLatLng(new LatLng(point.getLat(), point.getLon()), _defaultZoom);
			
			} else if (points.size() > 1) {
				if (getActivity() != null) {
					// A one-shot listener: the next camera change frames all the points and then
					// hands control back to the default zoom listener.
					getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
						@Override
						public void onCameraChange(CameraPosition cameraState) {
							MapsMapActivityInterface activity = (MapsMapActivityInterface)getActivity();
							if (activity != null) {
								Vector<MapPoint> points = activity.getMapPoints();
								LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
								LatLngBounds boundsMap = null;
								if (getMap() != null && points != null && points.size() > 0) {
									for (MapPoint point : points) {
										boundsBuilder.include(new LatLng(point.getLat(), point.getLon()));
									}
									boundsMap = boundsBuilder.build();
								}
								
								// Uses 100 px of padding. With points at (0,0) and (1,1), the
								// bounds span that square and the camera fits it inside the padded
								// screen. The default listener replaces this one straight away.
								// Otherwise every later camera change, including the user's own,
								// would snap the view back to the bounds.
								animateToLatLngBounds(boundsMap, 100);
								// restore the default listener after animating to bounds
								getMap().setOnCameraChangeListener(_defaultCameraChangeListener);
							}
						}
					});
					
					// Get the current center point and move the center point slightly
					// so that the camera listener is triggered (when the cameraState changes)
					LatLng latlngCenter = getMap().getCameraPosition().target;
					// The offset exists only to produce a camera change that fires the one-shot
					// listener. At 0.000001 degrees, about a tenth of a metre, the view does not
					// visibly move.
					LatLng latlngCenterMoved = 
							new LatLng(latlngCenter.latitude+0.000001,latlngCenter.longitude+0.000001);
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latlngCenterMoved);
					getMap().moveCamera(cameraUpdate);
				}
			} else {
				// This should not be possible
				animateToLatLng(new LatLng(_defaultLat,_defaultLng), _defaultZoom);
				Logger.error("MapsGoogleMapFragment::populateMap: We should never be in this state");
			}
		}
	}

    /**
     * Removes all markers and other overlays from the map. Does nothing before the map is ready.
     */
    public void clearMarkers() {
        if (getMap() != null) {
            getMap().clear();
        }
    }
}
