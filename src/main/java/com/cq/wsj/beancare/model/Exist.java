package com.cq.wsj.beancare.model;

/**
 * 设备号是否存在 (/api/Devices/Exist) 的返回实体类, 其内容未被读取
 */
public class Exist {
}
