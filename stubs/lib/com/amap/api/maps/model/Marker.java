/*
 * Plain stand-in written for this project, standing in for the AMap 3D map SDK
 * (com.amap.api.maps.model.Marker), a host service not rebuilt here.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * A marker kept by its map. Changes are drawn by the map's view at once.
 */
public final class Marker {
    private final AMap map;
    private final BitmapDescriptor icon;
    private LatLng position;
    private String title;
    private String snippet;
    private Object object;
    private float zIndex;

    /**
     * Stand-in plumbing: made by {@link AMap#addMarker(MarkerOptions)}.
     */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.icon = options.getIcon();
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.overlayChanged();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        map.overlayChanged();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Asks the map's info window adapter for a window and shows it over this marker, in place of
     * any other marker's window.
     */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    /**
     * Takes the marker (and its info window) off the map.
     */
    public void destroy() {
        map.removeMarker(this);
    }
}
