/*
 * Static helpers that build the map's LatLng, latitude first, either from two doubles or from a
 * search-result LatLonPoint; the private constructor keeps the class from being instantiated.
 */
package com.cq.wsj.beancare.amap.helpers;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图坐标工具类
 */
public class MapUtil {

    private MapUtil() {
    }

    /**
     * 经纬度转换为地图坐标点
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public static LatLng convertToLatLng(double lat, double lng) {
        return new LatLng(lat, lng);
    }

    /**
     * 搜索结果坐标点转换为地图坐标点
     *
     * @param point 搜索坐标点
     */
    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
