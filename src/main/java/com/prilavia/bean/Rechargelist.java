/*
 * Holds the top-up records by reference; a missing list stays null rather than empty.
 */
package com.prilavia.bean;

import java.util.ArrayList;

/**
 * 充值列表
 */
public class Rechargelist {
	/**
	 * 充值记录
	 */
	ArrayList<PayRecord> list;

	public ArrayList<PayRecord> getList() {
		return list;
	}

	public void setList(ArrayList<PayRecord> list) {
		this.list = list;
	}
}
