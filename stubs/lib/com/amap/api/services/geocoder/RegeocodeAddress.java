/*
 * Plain stand-in written for this project, standing in for the AMap search SDK
 * (com.amap.api.services.geocoder.RegeocodeAddress), a host service not rebuilt here.
 */
package com.amap.api.services.geocoder;

/**
 * The address found for a point.
 */
public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
