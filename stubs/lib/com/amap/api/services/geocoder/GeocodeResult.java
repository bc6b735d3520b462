/*
 * Plain stand-in written for this project, standing in for the AMap search SDK
 * (com.amap.api.services.geocoder.GeocodeResult), a host service not rebuilt here.
 */
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * The answer to a {@link GeocodeQuery}: its matches, best first.
 */
public class GeocodeResult {
    private final List<GeocodeAddress> geocodeAddressList;

    GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
        this.geocodeAddressList = geocodeAddressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
