/*
 * Plain stand-in written for this project, standing in for the AMap search SDK
 * (com.amap.api.services.geocoder.GeocodeSearch), a host service not rebuilt here.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Geocoding without place data. A reverse lookup answers with the point itself written as
 * "latitude,longitude"; a forward lookup answers with no match. Both report result code 0
 * (success, as this SDK generation numbers it) to the listener, posted on the main looper.
 */
public class GeocodeSearch {
    /** Result code of a successful search. */
    private static final int CODE_SUCCESS = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LatLonPoint point = query.getPoint();
                String address = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), CODE_SUCCESS);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(new ArrayList<GeocodeAddress>()), CODE_SUCCESS);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }
}
