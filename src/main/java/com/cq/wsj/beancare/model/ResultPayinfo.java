/*
 * Pairs an int result code with result_str, which is typed as Object, so callers must check and
 * cast its runtime type before use.
 */
package com.cq.wsj.beancare.model;

public class ResultPayinfo {
    public Object getResult_str() {
        return result_str;
    }

    public void setResult_str(Object result_str) {
        this.result_str = result_str;
    }

    private Object result_str;

    public  int  getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    private int result_code;
}
