/*
 * Immutable coordinate pair whose constructor takes longitude first, the reverse of LatLng's
 * order.
 */
package com.cq.wsj.beancare.model;

/**
 * 经纬度, 经度在前
 */
public class LngLat {

    private double lng;

    private double lat;

    public LngLat(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }
}
