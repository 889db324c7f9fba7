/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback of the maps library
 * (play-services-maps), which is not obtainable here.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
