/*
 * Plain holder of one withdrawal's amount and time, both kept as strings exactly as set; nothing
 * parses or validates them.
 */
package com.prilavia.bean;

/**
 * 提现记录
 */
public class CashRecord {
	/**
	 * 金额
	 */
	String balance;
	/**
	 * 提现时间
	 */
	String create_time;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
