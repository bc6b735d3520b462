/*
 * Plain holder for one consumption record: seven private fields, each with a getter and setter
 * that store or return the value with no checks. Fields never set read as 0 for the numbers and
 * null for the two strings.
 */
package com.cq.wsj.beancare.model;

/**
 * 消费记录实体类
 */
public class ConsumeRecord {
    public long getSerial_no() {
        return serial_no;
    }

    public void setSerial_no(long serial_no) {
        this.serial_no = serial_no;
    }

    /**
     * serial_no is the only long field here; the other numeric fields are int.
     */
    private long serial_no;

    public int getCsm_type() {
        return csm_type;
    }

    public void setCsm_type(int csm_type) {
        this.csm_type = csm_type;
    }

    private int csm_type;

    public String getCsm_time() {
        return csm_time;
    }

    public void setCsm_time(String csm_time) {
        this.csm_time = csm_time;
    }

    /**
     * The time is kept as a plain String, and no date parsing or format check happens in this
     * class.
     */
    private String csm_time;

    public int getCsm_number() {
        return csm_number;
    }

    public void setCsm_number(int csm_number) {
        this.csm_number = csm_number;
    }

    private int csm_number;

    public int getCsm_money() {
        return csm_money;
    }

    public void setCsm_money(int csm_money) {
        this.csm_money = csm_money;
    }

    private int csm_money;

    public int getPk_id() {
        return pk_id;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    private int pk_id;

    public String getPk_name() {
        return pk_name;
    }

    public void setPk_name(String pk_name) {
        this.pk_name = pk_name;
    }

    private String pk_name;

}
