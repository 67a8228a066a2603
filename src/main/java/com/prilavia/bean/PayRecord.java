/*
 * Plain holder of one top-up's amount and time as strings, stored and returned as set.
 */
package com.prilavia.bean;

/**
 * 充值记录
 */
public class PayRecord {
	/**
	 * 金额
	 */
	String money;
	/**
	 * 充值时间
	 */
	String time;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
