/*
 * Plain stand-in written for this project, standing in for the AMap search SDK
 * (com.amap.api.services.geocoder.GeocodeQuery), a host service not rebuilt here.
 */
package com.amap.api.services.geocoder;

/**
 * A forward geocoding request: an address text and the city to search in.
 */
public class GeocodeQuery {
    private final String locationName;
    private final String city;

    /**
     * Neither value is read in this stub, while AMap searches with both.
     */
    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
