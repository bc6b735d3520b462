/*
 * Plain bean for one electronic fence: a centre given as lat and lng strings, a radius in metres,
 * and flags for the locating type and whether the fence is active. id is a boxed Integer and so
 * can be null, while the other numbers read 0 when never set.
 */
package com.cq.wsj.beancare.model;

/**
 * 电子围栏 (/api/Fances)
 */
public class Fence {

    private Integer id;

    /**
     * 围栏名称
     */
    private String fname;

    /**
     * 围栏地址
     */
    private String faddress;

    /**
     * 定位类型: 0 卫星, 1 基站
     */
    private int isCell;

    private String lat;

    private String lng;

    /**
     * 半径(米)
     */
    private int radius;

    /**
     * 设备id
     */
    private String user_id;

    /**
     * 是否生效: 1 生效
     */
    private int validate_flag;

    /**
     * Only writable here; there is no getter for it.
     */
    private String create_time;

    public Integer getId() {
        return id;
    }

    /**
     * Accepts null, which leaves the fence without an id.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFaddress() {
        return faddress;
    }

    public void setFaddress(String faddress) {
        this.faddress = faddress;
    }

    public int getIsCell() {
        return isCell;
    }

    /**
     * Stored as given; nothing keeps it within the two documented values.
     */
    public void setIsCell(int isCell) {
        this.isCell = isCell;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Stored without a range check, so zero or negative values pass through.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getValidate_flag() {
        return validate_flag;
    }

    public void setValidate_flag(int validate_flag) {
        this.validate_flag = validate_flag;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
