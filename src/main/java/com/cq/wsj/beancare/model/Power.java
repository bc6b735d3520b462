package com.cq.wsj.beancare.model;

/**
 * 设备电量 (/api/Devices/Power) 的返回实体类, 其内容未被读取
 */
public class Power {
}
