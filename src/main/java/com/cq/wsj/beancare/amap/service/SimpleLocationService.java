/*
 * Runs an AMap location client and forwards each error-free fix to an ILocation. startLocation
 * creates the client on first use, sets high-accuracy mode with address lookup, and posts a
 * LocationFailureChecker to run ten seconds later. If no good fix has been stored by then, the
 * checker reports failure and stops the service. stopLocation destroys the client and cancels the
 * pending check, so a later startLocation builds a new client.
 */
package com.cq.wsj.beancare.amap.service;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cq.wsj.beancare.MainApplication;

/**
 * 简单定位服务实现
 */

public class SimpleLocationService implements AMapLocationListener {

    private ILocation iLocation;
    private LocationFailureChecker failure;
    private Handler handler;
    public AMapLocationClient mLocationClient = null;

    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    private AMapLocation location;
    /**
     * -1 means a single fix; a positive value is the repeat period in milliseconds.
     */
    private int interval = -1;
    private Context context;

    public SimpleLocationService(Context context, ILocation iLocation){
        this.iLocation = iLocation;
        handler = new Handler();
        this.context=context;
    }

    public SimpleLocationService(Context context, ILocation iLocation, int interval) {
        // Only values of 1000 or more are kept; for example 500 gives 500 / 1000 == 0, so it falls
        // back to -1, single-fix mode.
        if (interval >= 0 && interval / 1000 != 0) {
            this.interval = interval;
        } else {
            this.interval = -1;
        }
        this.iLocation = iLocation;
        handler = new Handler();
        this.context=context;
    }

    /**
     * 启动定位服务
     */
    public void startLocation() {
        // Each call makes a new checker, and stopLocation can cancel only the latest one.
        failure = new LocationFailureChecker();
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(MainApplication.getContext());

            mLocationOption = new AMapLocationClientOption();

            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);


            // An interval of zero or less asks for one fix only.
            mLocationOption.setOnceLocation(interval <= 0);

            mLocationOption.setNeedAddress(true);
            // Periodic mode starts the client here. Single-fix mode starts it in the interval ==
            // -1 branch below, which also runs on later calls that reuse the existing client.
            if (interval > 0) {
                mLocationOption.setInterval(interval);
                mLocationClient.setLocationOption(mLocationOption);
                //设置定位监听
                mLocationClient.setLocationListener(this);
                //启动定位
                mLocationClient.startLocation();
            }

            handler.postDelayed(failure, 10000);
        }
        if (interval == -1) {
            mLocationClient.setLocationOption(mLocationOption);
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //启动定位
            mLocationClient.startLocation();
            handler.postDelayed(failure, 10000);
        }
    }

    /**
     * 停止定位服务
     */
    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;

        }
        // This also runs when the checker itself calls stopLocation, which clears any other
        // pending run of the same checker.
        handler.removeCallbacks(failure);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // location is never reset, so after any good fix later checks never report failure.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                location = aMapLocation;
                iLocation.locationChanged(aMapLocation);
            }
    }

    /**
     * 检查定位失败类
     */
    private class LocationFailureChecker implements Runnable {

        @Override
        public void run() {
            if (location == null) {
                iLocation.locationFailure();
                SimpleLocationService.this.stopLocation();
            }
        }
    }
}
