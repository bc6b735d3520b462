package com.cq.wsj.beancare.model;

/**
 * 设备号码设置 (/api/Devices/Phone) 的返回实体类, 其内容未被读取
 */
public class DevicePhone {
}
