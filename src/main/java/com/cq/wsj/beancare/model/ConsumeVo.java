/*
 * One consumption record that can be passed between Android components as a Parcelable.
 * writeToParcel writes the seven fields in a fixed order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Coordinates and date stay strings;
 * only subTotal is numeric.
 */
package com.cq.wsj.beancare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消费记录
 */
public class ConsumeVo implements Parcelable {

    private int id;

    /**
     * 消费地点经度
     */
    private String lon;

    /**
     * 消费地点纬度
     */
    private String lat;

    private String atmName;

    private String address;

    private String date;

    /**
     * 消费金额(元)
     */
    private double subTotal;

    public ConsumeVo() {
    }

    /**
     * The reads must mirror writeToParcel field for field; adding or reordering a field on one
     * side alone shifts every later value.
     */
    private ConsumeVo(Parcel in) {
        id = in.readInt();
        lon = in.readString();
        lat = in.readString();
        atmName = in.readString();
        address = in.readString();
        date = in.readString();
        subTotal = in.readDouble();
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAtmName() {
        return atmName;
    }

    public void setAtmName(String atmName) {
        this.atmName = atmName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(lon);
        dest.writeString(lat);
        dest.writeString(atmName);
        dest.writeString(address);
        dest.writeString(date);
        dest.writeDouble(subTotal);
    }

    /**
     * Required by Parcelable so the framework can rebuild single records and arrays of them from a
     * Parcel.
     */
    public static final Creator<ConsumeVo> CREATOR = new Creator<ConsumeVo>() {
        @Override
        public ConsumeVo createFromParcel(Parcel source) {
            return new ConsumeVo(source);
        }

        @Override
        public ConsumeVo[] newArray(int size) {
            return new ConsumeVo[size];
        }
    };
}
