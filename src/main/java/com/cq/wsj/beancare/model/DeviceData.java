/*
 * Plain bean for one device's details as returned by the device info call; every field is written
 * and read only through its getter and setter, with no validation.
 */
package com.cq.wsj.beancare.model;

/**
 * 设备信息 (/api/Devices/Info 的返回实体类)
 */
public class DeviceData {

    /**
     * 设备id
     */
    private String cid;

    /**
     * 设备头像路径
     */
    private String ephoto;

    /**
     * 设备手机号
     */
    private String ctel;

    /**
     * 管理员手机号
     */
    private String clink;

    /**
     * 设备名称
     */
    private String cname;

    /**
     * 在线状态, 0为离线
     */
    private int czhuangtai;

    /**
     * 设备类型: 10 老人卡, 20 学生卡, 30 拐杖
     */
    private String cvar;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getEphoto() {
        return ephoto;
    }

    public void setEphoto(String ephoto) {
        this.ephoto = ephoto;
    }

    public String getCtel() {
        return ctel;
    }

    public void setCtel(String ctel) {
        this.ctel = ctel;
    }

    public String getClink() {
        return clink;
    }

    public void setClink(String clink) {
        this.clink = clink;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public int getCzhuangtai() {
        return czhuangtai;
    }

    public void setCzhuangtai(int czhuangtai) {
        this.czhuangtai = czhuangtai;
    }

    public String getCvar() {
        return cvar;
    }

    /**
     * The type codes arrive as text, so comparisons must use strings such as "20", not ints.
     */
    public void setCvar(String cvar) {
        this.cvar = cvar;
    }
}
