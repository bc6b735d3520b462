/*
 * Static factory for "my location" markers: both overloads build a MarkerOptions with the
 * my_location_marker drawable at the given point and leave adding it to a map to the caller.
 */
package com.cq.wsj.beancare.amap;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.cq.wsj.beancare.R;

/**
 * 默认"我的位置"标记创建类
 */

public class DefaultMyMarkerCreater {

    /**
     * Private, so the class is used only through its static methods.
     */
    private DefaultMyMarkerCreater(){}

    public static MarkerOptions create(double latitude,double longitude){
        MarkerOptions opt=new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_marker))
                .position(new LatLng(latitude,longitude));
        return opt;
    }
    public static MarkerOptions create(LatLng latlng){
        MarkerOptions opt=new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_marker))
                .position(latlng);
        return opt;
    }
}
