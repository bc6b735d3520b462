/*
 * Pairs a device id with its picture as base64 text; nothing here decodes or checks the data, so
 * photodata stays a string.
 */
package com.cq.wsj.beancare.model;

/**
 * 设备的头像
 */
public class DevicePhoto {
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPhotodata() {
        return photodata;
    }

    public void setPhotodata(String photodata) {
        this.photodata = photodata;
    }

    //对应的设备id
    private String deviceId;

    //图片的 base64
    private String  photodata;


}
