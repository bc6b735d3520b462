/*
 * Maps one row of the local system_message table through xUtils' annotations, so each field is
 * stored under the column its annotation names. The id comes from an alarm rather than being
 * generated locally. createTime is fixed-width text, so plain string order matches time order.
 * Coordinates are kept as strings exactly as received.
 */
package com.cq.wsj.beancare.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 系统消息 (本地保存的设备报警)
 */
@Table(name = "system_message")
public class SystemMessage {

    /**
     * 取自报警id
     */
    @Id(column = "id")
    private int id;

    /**
     * 接收消息的设备id
     */
    @Column(column = "acceptUser")
    private String acceptUser;

    /**
     * 形如 yyyy-MM-dd HH:mm:ss, 按文本比较和排序
     */
    @Column(column = "createTime")
    private String createTime;

    /**
     * Whether the user has opened this message; it is a column, so the read state persists with
     * the row.
     */
    @Column(column = "isRead")
    private boolean isRead;

    @Column(column = "title")
    private String title;

    @Column(column = "message")
    private String message;

    /**
     * lat and lng stay as text here; callers parse them before using them as numbers.
     */
    @Column(column = "lat")
    private String lat;

    @Column(column = "lng")
    private String lng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAcceptUser(String acceptUser) {
        this.acceptUser = acceptUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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
}
