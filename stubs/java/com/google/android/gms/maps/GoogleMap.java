/*
 * Stand-in for com.google.android.gms.maps.GoogleMap of the maps library (play-services-maps),
 * which is not obtainable here. It draws no map: it keeps the markers, camera update, padding and
 * listeners it is given, so they can be read back, and shows a marker's info window as a child
 * view of the SupportMapFragment stand-in's FrameLayout.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        /**
         * Returns true when the click was handled; false lets the map show the info window.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /**
         * The whole window; null uses the default frame around getInfoContents.
         */
        View getInfoWindow(Marker marker);

        /**
         * The contents inside the default frame; null with a null window gives the default window.
         */
        View getInfoContents(Marker marker);
    }

    /**
     * Lets each marker show its info window through this map.
     */
    private final Marker.Host host = new Marker.Host() {
        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return shownMarker == marker;
        }
    };

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private FrameLayout container;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private CameraUpdate cameraUpdate;
    private Marker shownMarker;
    private View infoWindowView;

    GoogleMap(FrameLayout container) {
        this.container = container;
    }

    /**
     * Called by the fragment when its view is created again.
     */
    void setContainer(FrameLayout container) {
        hideInfoWindow();
        this.container = container;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Removes every marker and the info window.
     */
    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(host, options);
        markers.add(marker);
        return marker;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Keeps the update as the current camera; there is no animation.
     */
    public void animateCamera(CameraUpdate update) {
        cameraUpdate = update;
    }

    /**
     * Does what a tap on the marker does: the click listener first, and the info window when the
     * listener is missing or returns false.
     */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /**
     * Markers in the order they were added.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /**
     * Last update given to animateCamera, or null.
     */
    public CameraUpdate getCameraUpdate() {
        return cameraUpdate;
    }

    /**
     * Left, top, right and bottom padding in pixels.
     */
    public int[] getPadding() {
        return padding.clone();
    }

    /**
     * The view of the info window on screen, or null.
     */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null) {
                TextView title = new TextView(container.getContext());
                title.setTextColor(Color.BLACK);
                title.setText(marker.getTitle());
                contents = title;
            }
            // Default frame: white box with a small padding.
            FrameLayout frame = new FrameLayout(container.getContext());
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(16, 16, 16, 16);
            frame.addView(contents);
            window = frame;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        container.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindowView = window;
        shownMarker = marker;
    }

    private void hideInfoWindow() {
        if (infoWindowView != null) {
            container.removeView(infoWindowView);
        }
        infoWindowView = null;
        shownMarker = null;
    }
}
