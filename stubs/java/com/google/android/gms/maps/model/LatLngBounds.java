/*
 * Stand-in for com.google.android.gms.maps.model.LatLngBounds of the maps library
 * (play-services-maps), which is not obtainable here. The smallest box holding the included points.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * Middle point of the box.
     */
    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2);
    }

    public static final class Builder {
        private double latMin = Double.POSITIVE_INFINITY;
        private double latMax = Double.NEGATIVE_INFINITY;
        private double lngMin = Double.POSITIVE_INFINITY;
        private double lngMax = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            latMin = Math.min(latMin, point.latitude);
            latMax = Math.max(latMax, point.latitude);
            lngMin = Math.min(lngMin, point.longitude);
            lngMax = Math.max(lngMax, point.longitude);
            return this;
        }

        /**
         * Throws IllegalStateException when no point was included, as there is no box to give.
         */
        public LatLngBounds build() {
            if (latMin > latMax) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(latMin, lngMin), new LatLng(latMax, lngMax));
        }
    }
}
