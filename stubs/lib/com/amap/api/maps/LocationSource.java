/*
 * Plain stand-in written for this project, standing in for the AMap 3D map SDK
 * (com.amap.api.maps.LocationSource), a host service not rebuilt here.
 */
package com.amap.api.maps;

import android.location.Location;

/**
 * Supplies "my location" fixes to a map (see {@link AMap#setLocationSource(LocationSource)}).
 * The map calls activate when my-location is switched on and deactivate when it is switched off.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
