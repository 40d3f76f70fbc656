// Stand-in for Google Maps' Marker: one marker on the stand-in map, with its id, title and info-window state.
package com.google.android.gms.maps.model;

import android.view.View;

public class Marker {
    private final String id;
    private final LatLng position;
    private final String title;
    private final View mapView;
    private boolean visible = true;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker; mapView is redrawn when the marker changes. */
    public Marker(String id, MarkerOptions options, View mapView) {
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.mapView = mapView;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        mapView.invalidate();
    }

    public void remove() {
        visible = false;
        mapView.invalidate();
    }
}
