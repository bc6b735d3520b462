/*
 * Plain bean for one row of the device list: dataType says which kind of row it is, and
 * concernUserPhoneNumber belongs to follower rows with type 1. The fields are independent, and
 * nothing here enforces which ones are filled for each type.
 */
package com.cq.wsj.beancare.model;

/**
 * 我的设备列表的一行: 管理的设备或其关注者
 */
public class MyManageModel {

    /**
     * 0 管理的设备, 1 关注者
     */
    private int dataType;

    /**
     * A plain int that reads 0 when never set.
     */
    private int authId;

    private String deviceId;

    private String relationship;

    /**
     * 关注者的手机号
     */
    private String concernUserPhoneNumber;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getAuthId() {
        return authId;
    }

    public void setAuthId(int authId) {
        this.authId = authId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getConcernUserPhoneNumber() {
        return concernUserPhoneNumber;
    }

    public void setConcernUserPhoneNumber(String concernUserPhoneNumber) {
        this.concernUserPhoneNumber = concernUserPhoneNumber;
    }
}
