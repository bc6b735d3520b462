/*
 * Plain stand-in written for this project, standing in for the AMap 3D map SDK
 * (com.amap.api.maps.model.Circle), a host service not rebuilt here.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * A circle kept by its map; its radius is in meters.
 */
public final class Circle {
    private final AMap map;
    private final LatLng center;
    private double radius;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    /**
     * Stand-in plumbing: made by {@link AMap#addCircle(CircleOptions)}.
     */
    public Circle(AMap map, CircleOptions options) {
        this.map = map;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    /**
     * Only the radius can change after creation in this stub, while the AMap SDK's Circle also has
     * setters for center, fill color, stroke color and stroke width.
     */
    public void setRadius(double radius) {
        this.radius = radius;
        map.overlayChanged();
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        map.removeCircle(this);
    }
}
