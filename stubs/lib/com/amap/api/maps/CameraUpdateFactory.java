/*
 * Plain stand-in written for this project, standing in for the AMap 3D map SDK
 * (com.amap.api.maps.CameraUpdateFactory), a host service not rebuilt here.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Camera moves for {@link AMap#animateCamera(CameraUpdate)}.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * New center, same zoom.
     */
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /**
     * Same center, new zoom.
     */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
