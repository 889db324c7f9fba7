/*
 * Stand-in for com.google.android.gms.maps.model.Marker of the maps library (play-services-maps),
 * which is not obtainable here. A marker added to a GoogleMap stand-in; its info window is shown
 * by that map.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * What the map does to show a marker's info window. Set by the map that created the marker.
     */
    public interface Host {
        void showInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
