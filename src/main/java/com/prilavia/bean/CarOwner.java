package com.prilavia.bean;

/**
 * 租赁车辆的车主 (LeaseBean.user; 尚无读取的字段)
 */
public class CarOwner {
}
