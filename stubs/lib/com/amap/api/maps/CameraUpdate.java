/*
 * Plain stand-in written for this project, standing in for the AMap 3D map SDK
 * (com.amap.api.maps.CameraUpdate), a host service not rebuilt here.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * A camera move made by {@link CameraUpdateFactory}: a new center, a new zoom, or both. What it
 * leaves unset keeps the value the camera has when the move is applied.
 */
public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(target != null ? target : current.target,
                zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
    }
}
