/*
 * Wraps a status code and a list of cash records. The list is stored and returned by reference,
 * without a copy.
 */
package com.prilavia.bean;

import java.util.ArrayList;

/**
 * 提现列表
 */
public class Withdrawlist {
	/**
	 * 状态
	 */
	int status;
	/**
	 * 提现记录
	 */
	ArrayList<CashRecord> list;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<CashRecord> getList() {
		return list;
	}

	public void setList(ArrayList<CashRecord> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// A null list prints as "null"; otherwise ArrayList's own toString prints each record.
		return "Withdrawlist [status=" + status + ", list=" + list + "]";
	}

}
