/*
 * Holds one device binding returned by a lookup: the device id, a relationship string and the
 * u2d_auth level. Each field has a plain getter and setter.
 */
package com.cq.wsj.beancare.model;

/**
 * 查询用户绑定设备的返回实体类
 */
public class DeviceIdInfo {
    public int getU2d_auth() {
        return u2d_auth;
    }

    public void setU2d_auth(int u2d_auth) {
        this.u2d_auth = u2d_auth;
    }

    /**
     * 关注等级
     */
    private int u2d_auth;

    /**
     * 设备id
     */
    private String device_id;

    public String getRelation_ship() {
        return relation_ship;
    }

    public void setRelation_ship(String relation_ship) {
        this.relation_ship = relation_ship;
    }

    /**
     * Free text with no check; null until set.
     */
    private String relation_ship;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;

    }

}
