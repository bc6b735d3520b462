/*
 * Abstract provider of the Context, MapView and AMap that the map helper classes act on.
 */
package com.cq.wsj.beancare.amap;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

/**
 * 地图操作接口类
 */

public abstract class MapHandler {
    public abstract Context getContext();
    public abstract MapView getMapView();
    public abstract AMap getMap();
}
