/*
 * Plain bean for one device alert as the reply is mapped into it; coordinates and time stay
 * strings, and whoever reads them converts them.
 */
package com.cq.wsj.beancare.model;

/**
 * 设备报警消息 (/api/Alert 返回的 items)
 */
public class AlertMessage {

    /**
     * 报警id, 按id倒序返回, 最大的id记为已读取的最新报警
     */
    private int id;

    /**
     * 报警时间, 形如 yyyy-MM-ddTHH:mm:ss
     */
    private String cretattime;

    /**
     * Kept as a string, like olng; no numeric check is made here.
     */
    private String olat;

    private String olng;

    /**
     * 报警类型: 3 SOS, 2 低电量, 91 围栏报警
     */
    private int atype;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCretattime() {
        return cretattime;
    }

    public void setCretattime(String cretattime) {
        this.cretattime = cretattime;
    }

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

    public int getAtype() {
        return atype;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }
}
