package com.cq.wsj.beancare.amap.helpers;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.amap.MapHandler;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.model.Device;

/**
 * 地图基本操作类
 */
public class MapHelper {

    /**
     * The map is fetched from the handler on every call, never cached.
     */
    private MapHandler handler;

    public MapHelper(MapHandler handler) {
        this.handler = handler;
    }

    /**
     * 移动摄像头
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public void moveCamera(double lat, double lng) {
        // changeLatLng keeps the current zoom and only recenters, animated.
        handler.getMap().animateCamera(CameraUpdateFactory.changeLatLng(MapUtil.convertToLatLng(lat, lng)));
    }

    /**
     * 移动摄像头
     *
     * @param lat  纬度
     * @param lng  经度
     * @param zoom 缩放
     */
    public void moveCamera(double lat, double lng, float zoom) {
        // newLatLngZoom recenters and sets zoom in one animation.
        handler.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(MapUtil.convertToLatLng(lat, lng), zoom));
    }

    /**
     * 移动摄像头
     *
     * @param latlng 坐标点
     */
    public void moveCamera(LatLng latlng) {
        handler.getMap().animateCamera(CameraUpdateFactory.changeLatLng(latlng));
    }

    /**
     * 移动摄像头
     *
     * @param latlng 坐标点
     * @param zoom   缩放
     */
    public void moveCamera(LatLng latlng, int zoom) {
        // Same as the float overload, but zoom is a whole number.
        handler.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
    }

    /**
     * 缩放地图
     *
     * @param zoom 缩放
     */
    public void zoomTo(float zoom) {
        handler.getMap().animateCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    /**
     * 获取当前地图缩放值
     *
     * @return 地图缩放值
     */
    public float getZoom() {
        // Reads the camera at call time, so during an animation it returns an intermediate value.
        return handler.getMap().getCameraPosition().zoom;
    }

    /**
     * 清除地图标记
     *
     */
    public void clear() {
        // Removes every overlay on the map, including fences and device markers.
        handler.getMap().clear();
    }

    /**
     * 在地图上添加标记
     *
     * @param latitude    纬度
     * @param longitude   经度
     * @param markerIcon  标记图标
     * @return 设备标记
     */
    public Marker addMarker(double latitude, double longitude, View markerIcon) {
        // fromView renders the view into a bitmap now; later changes to the view do not reach the
        // marker.
        MarkerOptions opt = new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromView(markerIcon));
        return handler.getMap().addMarker(opt);
    }

    /**
     * 在地图上添加标记
     *
     * @param position   地理坐标
     * @param markerIcon 标记图标
     * @return 设备标记
     */
    public Marker addMarker(LatLng position, View markerIcon) {
        MarkerOptions opt = new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromView(markerIcon));
        return handler.getMap().addMarker(opt);
    }

    /**
     * 在地图上添加标记
     *
     * @param position   地理坐标
     * @param markerIcon 标记图标资源Id
     * @return 设备标记
     */
    public Marker addMarker(LatLng position, int markerIcon) {
        MarkerOptions opt = new MarkerOptions().
                position(position).
                icon(BitmapDescriptorFactory.fromResource(markerIcon));
        return handler.getMap().addMarker(opt);
    }

    /**
     * 在地图上添加对应设备标记
     *
     * @param device 设备
     * @param latitude   纬度
     * @param longitude  经度
     * @param markerIcon 标记图标
     * @return 设备标记
     */
    public Marker addDeviceMarker(Device device, double latitude, double longitude, View markerIcon) {
        LatLng position = new LatLng(latitude, longitude);
        return addDeviceMarker(device, position, markerIcon);
    }

    /**
     * 在地图上添加对应设备标记
     * @param device      设备
     * @param position    地理坐标
     * @param markerIcon  标记图标
     * @return 设备标记
     */
    public Marker addDeviceMarker(Device device, LatLng position, View markerIcon) {
        // markerIcon must contain a view with id marker_custom_photo.
        ImageView headPhotoImage = (ImageView) markerIcon.findViewById(R.id.marker_custom_photo);

        // A null or empty photo id falls back to the terminal image. The photo must be set before
        // addMarker, which snapshots the view.
        if (device.getPhotoUUID() != null && !device.getPhotoUUID().equals("")) {
            MainApplication.displayImage(headPhotoImage);
        } else {
            headPhotoImage.setImageResource(R.drawable.terminal);
        }

        return addMarker(position, markerIcon);
    }

    /**
     * 添加电子围栏
     *
     * @param position   地理坐标
     * @param radius     半径 单位：米
     */
    public Circle addCircle(LatLng position, double radius) {
        // Radius is in meters.
        CircleOptions opt = new CircleOptions()
                .center(position)
                .radius(radius)
                .fillColor(Color.argb(100, 10, 175, 223))
                .strokeWidth(0);
        return handler.getMap().addCircle(opt);
    }

    /**
     * 添加电子围栏
     *
     * @param position    地理坐标
     * @param radius      半径 单位：米
     */
    public Circle addCircle(LatLng position, double radius, int fillArgb, int strokeWidth, int strokeArgb) {
        CircleOptions opt = new CircleOptions()
                .center(position)
                .radius(radius)
                .fillColor(fillArgb)
                .strokeWidth(strokeWidth)
                .strokeColor(strokeArgb);
        return handler.getMap().addCircle(opt);

    }

    /**
     * 添加电子围栏
     *
     * @param lat      纬度
     * @param lng      经度
     * @param radius   半径
     */
    public Circle addCircle(double lat, double lng, double radius) {
        // No strokeWidth here, so unlike the LatLng overload the outline keeps the library
        // default.
        CircleOptions opt = new CircleOptions()
                .center(MapUtil.convertToLatLng(lat, lng))
                .radius(radius)
                .fillColor(Color.argb(100, 10, 175, 223));
        return handler.getMap().addCircle(opt);
    }

    /**
     * 地图添加电子围栏
     *
     * @param lat    纬度
     * @param lng    经度
     * @param radius 半径
     */
    public Circle addFence(double lat, double lng, double radius) {
        // Default zoom before drawing; the camera animates asynchronously, so the circle appears while
        // it is still moving.
        moveCamera(lat, lng, Const.DEFAULT_ZOOM);
        return addCircle(lat, lng, radius);
    }

    /**
     * 地图添加电子围栏
     *
     * @param latlng  坐标点
     * @param radius  半径
     */
    public Circle addFence(LatLng latlng, double radius) {
        // Same as the lat/lng overload, but via the int-zoom moveCamera.
        moveCamera(latlng, Const.DEFAULT_ZOOM);
        return addCircle(latlng, radius);
    }
}
