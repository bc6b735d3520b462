/*
 * Wraps AMap's GeocodeSearch to turn coordinates into an address and an address into coordinates,
 * both asynchronously. The constructor registers this object as the search listener, so results
 * arrive in onGeocodeSearched or onRegeocodeSearched and are passed to the IGeocoder given at
 * construction. A status code of 0 is reported as SUCCESS even when nothing was found, and then
 * the address and point are null. Any other code is reported as FAILURE with null values.
 */
package com.cq.wsj.beancare.amap.service;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 地理信息服务类，处理地理坐标和地理文字互相转换
 */
public class GeoService implements GeocodeSearch.OnGeocodeSearchListener {
    private GeocodeSearch geocoderSearch;
    private IGeocoder listener;

    public GeoService(Context context, IGeocoder listener) {
        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(this);
        this.listener = listener;
    }

    /**
     * 解析地理坐标点的地址
     *
     * @param longitude  经度
     * @param latitude   纬度
     */
    public void reverseGeocode(double longitude, double latitude) {
        // The method takes longitude first, but LatLonPoint takes latitude first, so the arguments
        // are swapped here; the search covers 200 metres around the point.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude),
                200, "autonavi");// 第一个参数表示一个Latlng，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 解析地址，返回地理坐标点
     *
     * @param address 待查询地址
     * @param city    城市区号
     */
    public void positiveGeocode(String address, String city) {
        GeocodeQuery query = new GeocodeQuery(address, city);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {
        // 0 is the only status code treated as success.
        if (i == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first match is passed on; any others are dropped.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                listener.onPositiveGeoReturn(address.getFormatAddress(), address.getLatLonPoint(), ResultCode.SUCCESS);
            } else {
                listener.onPositiveGeoReturn(null, null, ResultCode.SUCCESS);
            }
        } else {
            listener.onPositiveGeoReturn(null, null, ResultCode.FAILURE);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (i == 0) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null
                    && !regeocodeResult.getRegeocodeAddress().getFormatAddress().equals("")) {
                // A non-empty address gets a fixed suffix appended before it reaches the listener;
                // an empty or missing address is sent as null.
                listener.onReverseGeoReturn(
                        regeocodeResult.getRegeocodeAddress().getFormatAddress() + "附近",
                        ResultCode.SUCCESS);
            } else {
                listener.onReverseGeoReturn(null, ResultCode.SUCCESS);
            }
        } else {
            listener.onReverseGeoReturn(null, ResultCode.FAILURE);
        }
    }

    public interface IGeocoder {
        void onReverseGeoReturn(String address, ResultCode resultCode);

        void onPositiveGeoReturn(String address, LatLonPoint Latlng, ResultCode resultCode);
    }

    public enum ResultCode {
        SUCCESS, FAILURE;
    }
}
