/*
 * Callback for location results: either a new fix or a report that no fix was obtained.
 */
package com.cq.wsj.beancare.amap.service;

import com.amap.api.location.AMapLocation;

/**
 * 定位服务回调接口
 */

public interface ILocation {
    public void locationChanged(AMapLocation location);

    public void locationFailure();
}
