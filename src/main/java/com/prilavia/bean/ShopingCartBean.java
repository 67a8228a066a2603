/*
 * The list is untyped, so callers must cast each element to what they expect.
 */
package com.prilavia.bean;

import java.util.List;

/**
 * 商城列表的应答 (购物车, 地址, 抬头)
 */
public class ShopingCartBean {
	List<Object> list;

	public List<Object> getList() {
		return list;
	}

	public void setList(List<Object> list) {
		this.list = list;
	}
}
