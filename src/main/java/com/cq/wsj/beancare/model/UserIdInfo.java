/*
 * Holds one user entry from a lookup: phone string, u2d_auth level and user_type. The int fields
 * default to 0 when they are never set.
 */
package com.cq.wsj.beancare.model;

/**
 * 查询设备可关联的用户或者 获取 设备绑定的用户信息  的返回实体类
 */
public class UserIdInfo {
    public String  getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String phone;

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

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

     //用户身份类型
    private int user_type;

}
