/*
 * Raw device fix as delivered: coordinates, status and time all stay strings, and DeviceLocation
 * holds the typed form.
 */
package com.cq.wsj.beancare.model;

/**
 * 设备定位点 (/api/Point/Last, /api/Point/Trail 的 items)
 */
public class Point {

    private String olat;

    private String olng;

    /**
     * 状态: 前4位为标志位(充电, 运动, -, 休眠), 逗号分隔的第6项为电池电压
     */
    private String bak2;

    /**
     * 定位方式: p1, p2, ic, lc, wifi
     */
    private String bak3;

    /**
     * 定位时间, 形如 yyyy-MM-ddTHH:mm:ss
     */
    private String cretattime;

    /**
     * 速度
     */
    private int spe;

    public String getOlat() {
        return olat;
    }

    public void setOlat(String olat) {
        this.olat = olat;
    }

    public String getOlng() {
        return olng;
    }

    public void setOlng(String olng) {
        this.olng = olng;
    }

    public String getBak2() {
        return bak2;
    }

    /**
     * In the format described on the field, the flags are the first four characters, and the
     * voltage is the item at index 5 after splitting on commas; nothing here parses it.
     */
    public void setBak2(String bak2) {
        this.bak2 = bak2;
    }

    public String getBak3() {
        return bak3;
    }

    public void setBak3(String bak3) {
        this.bak3 = bak3;
    }

    public String getCretattime() {
        return cretattime;
    }

    public void setCretattime(String cretattime) {
        this.cretattime = cretattime;
    }

    public int getSpe() {
        return spe;
    }

    /**
     * An int, unlike the double speed in DeviceLocation.
     */
    public void setSpe(int spe) {
        this.spe = spe;
    }
}
