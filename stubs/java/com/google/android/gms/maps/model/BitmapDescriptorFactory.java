/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of the maps library
 * (play-services-maps), which is not obtainable here.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
