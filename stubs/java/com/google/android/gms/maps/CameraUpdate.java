/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of the maps library (play-services-maps),
 * which is not obtainable here. Either a target with a zoom level, or bounds to fit with a padding.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * Centre of the camera: the given point, or the centre of the bounds.
     */
    public LatLng getTarget() {
        return target;
    }

    /**
     * Zoom level of a newLatLngZoom update; 0 for a bounds update.
     */
    public float getZoom() {
        return zoom;
    }

    /**
     * Bounds of a newLatLngBounds update; null for a newLatLngZoom update.
     */
    public LatLngBounds getBounds() {
        return bounds;
    }

    /**
     * Padding in pixels of a newLatLngBounds update; 0 otherwise.
     */
    public int getPadding() {
        return padding;
    }
}
