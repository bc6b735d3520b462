/*
 * Generic reply with a numeric code and an untyped data field; data may be null, so callers check
 * the code and then cast or convert data themselves.
 */
package com.cq.wsj.beancare.model;

/**
 * 用户服务器(ecare/*.action)的通用返回实体类
 */
public class Result {

    /**
     * 返回码, 见 HttpResponseCode
     */
    private int resultCode;

    /**
     * 返回数据, 可为对象, 字符串或空
     */
    private Object data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
