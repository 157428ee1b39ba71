package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Services' GoogleMap (not available here): keeps the markers, the camera and the listeners,
 * and shows each marker as a row (its icon and title) in the plain view of its SupportMapFragment. Tapping a row is
 * tapping that marker's info window; tapping the view elsewhere is a map click at the camera target. As on a device,
 * camera changes are reported to the listener on the main thread after the move.
 */
public class GoogleMap {

    /** Told of the camera after it moved. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Told when a marker's info window is tapped. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Told when the map is tapped. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** Told when an animated camera move ends. */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final LinearLayout view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;

    GoogleMap(LinearLayout view) {
        this.view = view;
        view.setOrientation(LinearLayout.VERTICAL);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(camera.target);
                }
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only stores the flag, unlike Play Services, which also shows the location layer and throws
     * SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        move(update);
    }

    /**
     * Ignores durationMs, moves at once and then posts onFinish. Unlike Play Services, onCancel is
     * never called, even when another move follows.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        move(update);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Removes all markers. */
    public void clear() {
        markers.clear();
        view.removeAllViews();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        markers.add(marker);
        TextView row = new TextView(view.getContext());
        row.setText(options.getTitle());
        if (options.getIcon() != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().getResourceId(), 0, 0, 0);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        view.addView(row);
        return marker;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    private void move(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        reportCamera();
    }

    /** Reports the camera to the listener set when the report runs on the main thread. */
    void reportCamera() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                }
            }
        });
    }
}
