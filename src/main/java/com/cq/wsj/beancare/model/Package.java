/*
 * Describes one package with id, name, money and time. Only the name is a String; the rest are
 * ints that default to 0. pk_id is the same field name that ConsumeRecord and OrderPackage carry.
 */
package com.cq.wsj.beancare.model;

public class Package {
    public int  getPk_id() {
        return pk_id;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    private int  pk_id;

    public String getPk_name() {
        return pk_name;
    }

    public void setPk_name(String pk_name) {
        this.pk_name = pk_name;
    }

    private String pk_name;

    public int getPk_money() {
        return pk_money;
    }

    public void setPk_money(int pk_money) {
        this.pk_money = pk_money;
    }

    private int pk_money;

    public int getPk_time() {
        return pk_time;
    }

    public void setPk_time(int pk_time) {
        this.pk_time = pk_time;
    }

    private int pk_time;

}
