/*
 * Stores the given MapHandler and declares no other members.
 */
package com.cq.wsj.beancare.amap.helpers;

import com.cq.wsj.beancare.amap.MapHandler;

/**
 * 地图导航Helper类
 */

public class NavigationHelper {
    private MapHandler handler;

    public NavigationHelper(MapHandler handler) {
        this.handler = handler;
    }

}
