/*
 * Plain stand-in written for this project, standing in for the AMap search SDK
 * (com.amap.api.services.core.LatLonPoint), a host service not rebuilt here.
 */
package com.amap.api.services.core;

/**
 * A point of the search SDK, latitude first.
 */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
