/*
 * Holds an ordered package: its pk_id, remaining money as an int, and start and end times. The
 * getters and setters do no checks.
 */
package com.cq.wsj.beancare.model;

/**
 * 订购套餐的实体类
 */
public class OrderPackage {

    public int getLeft_money() {
        return left_money;
    }

    public void setLeft_money(int left_money) {
        this.left_money = left_money;
    }

    private int left_money; //剩余总金额

    public String getPk_start_time() {
        return pk_start_time;
    }

    public void setPk_start_time(String pk_start_time) {
        this.pk_start_time = pk_start_time;
    }

    /**
     * Start and end times are plain Strings, so nothing here compares them or checks that the
     * start comes before the end.
     */
    private String pk_start_time;


    public String getPk_end_time() {
        return pk_end_time;
    }

    public void setPk_end_time(String pk_end_time) {
        this.pk_end_time = pk_end_time;
    }

    private String pk_end_time;

    public int getPk_id() {
        return pk_id;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    private int pk_id;

}
