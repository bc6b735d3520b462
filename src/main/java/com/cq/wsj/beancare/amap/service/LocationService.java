/*
 * Feeds the map's my-location layer: the constructor makes this object the map's location source,
 * so enabling my-location calls activate. activate starts a high-accuracy location client that
 * polls every 2000 ms and arms a 10000 ms failure check. Each fix goes both to the map's listener
 * and to the ILocation callback. If no fix arrives in time, ILocation is told of the failure and
 * everything is torn down through deactivate.
 */
package com.cq.wsj.beancare.amap.service;

import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.amap.MapHandler;

/**
 * 地图"我的位置"定位服务
 */
public class LocationService implements LocationSource, AMapLocationListener {

    private AMap amap;
    private ILocation iLocation;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private Handler handler;
    /**
     * Latest fix since the last activate; it is reset to null there, so the failure check only
     * counts fixes from the current session.
     */
    private AMapLocation location;

    /**
     * 检查定位失败
     */
    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            // No fix within 10 s of activation.
            if (location == null) {
                iLocation.locationFailure();
                deactivate();
            }
        }
    };

    public LocationService(MapHandler mapHandler, ILocation iLocation) {
        this.iLocation = iLocation;
        this.handler = new Handler();
        this.amap = mapHandler.getMap();
        amap.setLocationSource(this);
    }

    /**
     * 开启或关闭地图定位
     *
     * @param enable true 开启
     */
    public void switchLocationEnable(boolean enable) {
        // The map calls activate() when enabled and deactivate() when disabled.
        amap.setMyLocationEnabled(enable);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        location = null;
        // A client left over from an earlier activate is kept, and in that case no new failure
        // check is posted.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(MainApplication.getContext());
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setInterval(2000);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.setLocationListener(this);
            mLocationClient.startLocation();
            handler.postDelayed(failure, 10000);
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        // The client is destroyed and cleared so the next activate builds a fresh one.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        // Removing the pending check stops it from reporting failure after locating was turned
        // off.
        handler.removeCallbacks(failure);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes that arrive after deactivate cleared mListener are dropped.
        if (mListener != null && aMapLocation != null) {
            location = aMapLocation;
            // Shows the fix as the map's own "my location" point.
            mListener.onLocationChanged(aMapLocation);
            iLocation.locationChanged(aMapLocation);
        }
    }
}
