/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment of the maps library
 * (play-services-maps), which is not obtainable here. Its view is a plain FrameLayout (no map
 * tiles); it owns one GoogleMap stand-in, whose info windows are added to that FrameLayout.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap googleMap;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        if (googleMap == null) {
            googleMap = new GoogleMap(layout);
        } else {
            googleMap.setContainer(layout);
        }
        for (OnMapReadyCallback callback : pendingCallbacks) {
            deliver(callback);
        }
        pendingCallbacks.clear();
        return layout;
    }

    /**
     * Hands the map to the callback on the main thread: posted at once when the view exists,
     * otherwise posted when the view is created. Never called back synchronously.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (googleMap != null) {
            deliver(callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * The fragment's map, or null before its view was first created.
     */
    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    private void deliver(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(googleMap);
            }
        });
    }
}
