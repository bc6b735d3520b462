/*
 * Maps the logged-in account to the local user table through xUtils' annotations. phoneNumber is
 * the key column, so the table holds at most one row per phone number. The display name, the
 * avatar reference and the password are stored in that same row.
 */
package com.cq.wsj.beancare.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 登录用户
 */
@Table(name = "user")
public class User {

    /**
     * 手机号, 即登录名
     */
    @Id(column = "phoneNumber")
    private String phoneNumber;

    @Column(column = "password")
    private String password;

    /**
     * 昵称
     */
    @Column(column = "name")
    private String name;

    /**
     * 头像文件的标识
     */
    @Column(column = "photoUUID")
    private String photoUUID;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only the identifier of the avatar file is kept here, not the image bytes.
     */
    public String getPhotoUUID() {
        return photoUUID;
    }

    public void setPhotoUUID(String photoUUID) {
        this.photoUUID = photoUUID;
    }
}
