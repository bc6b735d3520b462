/*
 * Shared reply bean for several server calls: result_code, optional token fields and five untyped
 * payload slots. A given reply fills only the slots it uses, and the rest stay null. Callers check
 * result_code and then convert the slot they need.
 */
package com.cq.wsj.beancare.model;

/**
 * 设备服务器与支付服务器(token, Get*, api/Alert, api/EquRun)的返回实体类
 */
public class ResultData {

    /**
     * 返回码: 0 正常, 13 token失效, 15 无数据, 104 套餐过期, 108 已试用
     */
    private int result_code;

    /**
     * Filled by token replies; token_type goes with it.
     */
    private String access_token;

    private String token_type;

    /**
     * 列表数据(报警, 步数)
     */
    private Object items;

    /**
     * 设备的用户列表
     */
    private Object user;

    /**
     * 用户的设备列表
     */
    private Object device;

    /**
     * 订购的套餐
     */
    private Object order;

    /**
     * 消费记录
     */
    private Object record;

    /**
     * Checked before any payload is read; 0 is the only success value in the field comment's list.
     */
    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    /**
     * Returned as Object, so each caller converts it to the list type it expects.
     */
    public Object getItems() {
        return items;
    }

    public void setItems(Object items) {
        this.items = items;
    }

    public Object getUser() {
        return user;
    }

    public void setUser(Object user) {
        this.user = user;
    }

    public Object getDevice() {
        return device;
    }

    public void setDevice(Object device) {
        this.device = device;
    }

    public Object getOrder() {
        return order;
    }

    public void setOrder(Object order) {
        this.order = order;
    }

    public Object getRecord() {
        return record;
    }

    public void setRecord(Object record) {
        this.record = record;
    }
}
