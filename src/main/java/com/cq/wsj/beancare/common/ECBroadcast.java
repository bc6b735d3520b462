/*
 * Defines the intent action strings the app sends and listens for; DeviceManager sends
 * DEVICE_LIST_INIT after loading the device list and again as follower lists arrive.
 */
package com.cq.wsj.beancare.common;

public class ECBroadcast{
    // 设备数据缓存成功广播
    public final static String DEVICE_LIST_INIT = "com.cq.wsj.beancare.DEVICE_LIST_INIT";
    public final static String DEVICE_CHANGED = "com.cq.wsj.beancare.DEVICE_CHANGED";
    public final static String DEVICE_DATA_INIT = "com.cq.wsj.beancare.DEVICE_DATA_INIT";
    public final static String SYSTEM_MESSAGE = "com.cq.wsj.beancare.SYSTEM_MESSAGE";
    public static final String LOGOUT = "com.cq.wsj.beancare.LOGOUT";
    public static final String HTTP_FINISHED = "com.cq.wsj.beancare.HTTP_FINISHED";
}
