/*
 * Wraps a single parameter value string from the parameter lookup, with no parsing.
 */
package com.cq.wsj.beancare.model;

/**
 * 设备参数 (/api/Params/GetByPName 的返回实体类)
 */
public class Params {

    /**
     * 参数值
     */
    private String pval;

    public String getPval() {
        return pval;
    }

    public void setPval(String pval) {
        this.pval = pval;
    }
}
