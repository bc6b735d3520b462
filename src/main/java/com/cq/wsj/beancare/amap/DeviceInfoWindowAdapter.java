/*
 * Builds the bubble shown over a device marker on an AMap map and lets callers fill it in later.
 * getInfoWindow inflates a fresh layout, keeps its address, time, power and location-type views in
 * fields, and shows a placeholder address. address and setLocationInfo then write into those
 * fields, so they must run after getInfoWindow, and they affect only the most recently inflated
 * bubble. Subclasses supply the Activity used for inflating and for resources.
 */
package com.cq.wsj.beancare.amap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.common.DeviceLocationManager;
import com.cq.wsj.beancare.model.DeviceLocation;
import com.cq.wsj.beancare.utils.StringFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 地图Marker InfoWindow(气泡框)
 */

public abstract class DeviceInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private TextView addressText;
    private TextView timeText;
    private TextView powerText;
    private ImageView locationTypeImage;
    @Override
    @SuppressLint("InflateParams")
    public View getInfoWindow(Marker marker) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.view_device_marker_infowindow, null);
        // A transparent background, so only the layout's own drawing shows.
        v.setBackgroundColor(0x00000000);
        addressText = (TextView) v.findViewById(R.id.infowindow_location_address);
        timeText = (TextView) v.findViewById(R.id.infowindow_location_time);
        powerText = (TextView) v.findViewById(R.id.infowindow_power);
        locationTypeImage = (ImageView) v.findViewById(R.id.infowindow_location_type);
        addressText.setText("获取地理位置中...");
        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Null here because the whole window comes from getInfoWindow.
        return null;
    }

    public DeviceInfoWindowAdapter address(String address) {
        addressText.setText(address);
        return this;
    }

    public DeviceInfoWindowAdapter setLocationInfo(DeviceLocation location) {
        if (location == null) {
            // Returns null instead of this on a null location, so chained calls need a check.
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        timeText.setText(sdf.format(location.getLocationTime()));
        // Power appears as percentage text, with an icon above it that DeviceLocationManager picks
        // from the same value.
        powerText.setText(StringFormatUtil.formatDouble2Percent(location.getPower().doubleValue()));
        int resId = DeviceLocationManager.getPowerIcon(location.getPower());
        powerText.setCompoundDrawablesWithIntrinsicBounds(null,
                getActivity().getResources().getDrawable(resId), null, null);
        // The location-type icon is left unchanged when the type is missing.
        if(location.getLocationType()!=null) {
            locationTypeImage.setImageResource(DeviceLocationManager.getLocationTypeIcon(location.getLocationType()));
        }
        return this;
    }

    public abstract Activity getActivity();
}
