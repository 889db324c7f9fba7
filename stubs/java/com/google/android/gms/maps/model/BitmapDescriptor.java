/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of the maps library
 * (play-services-maps), which is not obtainable here. Holds the marker icon bitmap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
