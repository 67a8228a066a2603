package com.prilavia.bean;

/**
 * 已绑定的 NB 车辆 (LbcScanActivity 的列表元素; 尚无内容)
 */
public class NbtBean {
}
