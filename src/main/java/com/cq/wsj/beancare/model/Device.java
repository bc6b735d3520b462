/*
 * Device record that is both a row of the xUtils table "device", keyed by deviceId, and a carrier
 * for many settings that live only in memory. Fields marked @Transient stay out of the table, so a
 * Device read back from the database has them at their defaults. Getters and setters are plain and
 * do no checks. Wrapper-typed fields (Integer, Boolean) can be null, while the int fields default
 * to 0. familyNumber1 to familyNumber4 start as empty strings rather than null.
 */
package com.cq.wsj.beancare.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

@Table(name = "device")
public class Device {


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Transient, unlike userPhoneNumber below, so this value is lost when a Device is stored and
     * loaded again.
     */
    @Transient
    private String phoneNumber;

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    /**
     * Persisted column, and one of the few values that survive a round trip through the table.
     */
    @Column
    private String userPhoneNumber;


    public String getPhotoUUID() {
        return photoUUID;
    }

    public void setPhotoUUID(String photoUUID) {
        this.photoUUID = photoUUID;
    }

    @Column
    private String photoUUID;

    @Transient
    private String cvar;

    @Transient
    private int czhuangtai;

    @Transient
    private Integer concernState;

    /**
     * Integer rather than int, so an unset value is null, and unboxing it into an int throws
     * NullPointerException.
     */
    public Integer getAuthId() {
        return authId;
    }

    public void setAuthId(Integer authId) {
        this.authId = authId;
    }

    @Transient
    private Integer authId;

    @Transient
    private Integer deviceType;

    /**
     * Same nullable Integer rule as authId.
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /*
     * 设备id
     */
    @Id
    private String deviceId;



    public String getManagerNumber() {
        return managerNumber;
    }

    public void setManagerNumber(String managerNumber) {
        this.managerNumber = managerNumber;
    }

    @Transient
    private String managerNumber;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFamilyNumber1() {
        return familyNumber1;
    }

    public void setFamilyNumber1(String familyNumber1) {
        this.familyNumber1 = familyNumber1;
    }

    public String getFamilyNumber2() {
        return familyNumber2;
    }

    public void setFamilyNumber2(String familyNumber2) {
        this.familyNumber2 = familyNumber2;
    }

    public String getFamilyNumber3() {
        return familyNumber3;
    }

    public void setFamilyNumber3(String familyNumber3) {
        this.familyNumber3 = familyNumber3;
    }

    /**
     * The four family numbers default to "" rather than null, so callers can read them before any
     * setter runs without a null check.
     */
    @Transient
    private String familyNumber1 = "";

    @Transient
    private String familyNumber2 = "";

    @Transient
    private String familyNumber3 = "";

    @Transient
    private String familyNumber4 = "";

    public String getFamilyNumber4() {
        return familyNumber4;
    }

    public void setFamilyNumber4(String familyNumber4) {
        this.familyNumber4 = familyNumber4;
    }

    public String getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(String whiteList) {
        this.whiteList = whiteList;
    }

    @Transient
    private String whiteList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Transient
    private String name;


    /*
     * 关注人的id和名字
     */
    @Transient
    private List<Concern> concernList;

    /*
     * 上下文开关
     */
    @Transient
    private Boolean contextualSwitch;

    /*
     *闹钟
     */
    @Transient
    private String clock;

    /**
     * Held as text, and nothing here checks that it holds a number.
     */
    @Transient
    private String locationReportInterval;

    public List<Concern> getConcernList() {
        return concernList;
    }

    public void setConcernList(List<Concern> concernList) {
        this.concernList = concernList;
    }

    /**
     * Returns a Boolean that may be null, so using it directly in a condition throws when it was
     * never set.
     */
    public Boolean getContextualSwitch() {
        return contextualSwitch;
    }

    public void setContextualSwitch(Boolean contextualSwitch) {
        this.contextualSwitch = contextualSwitch;
    }

    public String getClock() {
        return clock;
    }

    public void setClock(String clock) {
        this.clock = clock;
    }

    public String getLocationReportInterval() {
        return locationReportInterval;
    }

    public void setLocationReportInterval(String locationReportInterval) {
        this.locationReportInterval = locationReportInterval;
    }

    /**
     * Primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    public int getCzhuangtai() {return czhuangtai;}

    public void setCzhuangtai(int czhuangtai) {this.czhuangtai = czhuangtai;}

    public String getWhiteNumber1() {
        return whiteNumber1;
    }

    public void setWhiteNumber1(String whiteNumber1) {
        this.whiteNumber1 = whiteNumber1;
    }

    public String getWhiteNumber2() {
        return whiteNumber2;
    }

    public void setWhiteNumber2(String whiteNumber2) {
        this.whiteNumber2 = whiteNumber2;
    }

    public String getWhiteNumber3() {
        return whiteNumber3;
    }

    public void setWhiteNumber3(String whiteNumber3) {
        this.whiteNumber3 = whiteNumber3;
    }

    public String getWhiteNumber4() {
        return whiteNumber4;
    }

    public void setWhiteNumber4(String whiteNumber4) {
        this.whiteNumber4 = whiteNumber4;
    }

    public String getWhiteNumber5() {
        return whiteNumber5;
    }

    public void setWhiteNumber5(String whiteNumber5) {
        this.whiteNumber5 = whiteNumber5;
    }

    public String getWhiteNumber6() {
        return whiteNumber6;
    }

    public void setWhiteNumber6(String whiteNumber6) {
        this.whiteNumber6 = whiteNumber6;
    }

    public String getFamilyList() {
        return familyList;
    }

    public void setFamilyList(String familyList) {
        this.familyList = familyList;
    }

    private String whiteNumber1;
    private String whiteNumber2;
    private String whiteNumber3;
    private String whiteNumber4;
    private String whiteNumber5;
    private String whiteNumber6;

    /**
     * familyList also carries no annotation. It is kept apart from the four familyNumber fields,
     * and no code here copies one into the other.
     */
    private  String familyList;

    public String getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(String sceneMode) {
        this.sceneMode = sceneMode;
    }

    @Transient
    private String sceneMode;

    public int getWifiMode() {
        return wifiMode;
    }

    public void setWifiMode(int wifiMode) {
        this.wifiMode = wifiMode;
    }

    /**
     * Primitive int, so an unset wifiMode reads as 0.
     */
    @Transient
    private int wifiMode;

    public String getCvar() {
        return cvar;
    }

    public void setCvar(String cvar) {
        this.cvar = cvar;
    }
}
