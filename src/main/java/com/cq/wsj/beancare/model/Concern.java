/*
 * Holds only a state value that can be set; nothing here reads it back.
 */
package com.cq.wsj.beancare.model;

/**
 * 关注人
 */
public class Concern {

    /**
     * 认证状态
     */
    private int state;

    public void setState(int state) {
        this.state = state;
    }
}
