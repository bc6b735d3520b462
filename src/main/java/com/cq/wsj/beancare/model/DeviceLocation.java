/*
 * One device fix converted from a Point into typed values. The boxed fields start as null, and
 * their getters return null until the setters run. The setters take primitives, so nothing here
 * can reset a field to null. speed is a primitive and reads 0 when never set.
 */
package com.cq.wsj.beancare.model;

import java.util.Date;

/**
 * 设备的一次定位 (由 Point 转换而来)
 */
public class DeviceLocation {

    private Double latitude;

    private Double longitude;

    /**
     * 定位时间
     */
    private Date locationTime;

    /**
     * 定位方式: 0 GPS, 1 基站, 2 北斗, 4 WIFI
     */
    private Integer locationType;

    /**
     * 电量百分比 0-100
     */
    private Double power;

    private double speed;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Date getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(Date locationTime) {
        this.locationTime = locationTime;
    }

    /**
     * Returns null if never set; unboxing that into an int throws NullPointerException.
     */
    public Integer getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public Double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
