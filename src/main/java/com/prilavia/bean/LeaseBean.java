/*
 * Describes one car-lease period, made of status codes, lease type, a start time, a length, the
 * server's time and the car owner. Every accessor stores or returns its field as it is, with no
 * check that the period, start or codes are in range. Number fields default to 0 and the owner to
 * null.
 */
package com.prilavia.bean;

/**
 * 汽车租赁时段
 */
public class LeaseBean {
	/**
	 * 状态
	 */
	int status;
	/**
	 * 租赁类型
	 */
	int leasetype;
	/**
	 * 租赁状态
	 */
	int leasestatus;
	/**
	 * 开始时间
	 */
	long start_time;
	/**
	 * 租赁时长
	 */
	long period;
	/**
	 * 服务器时间
	 */
	long serverTime;
	/**
	 * 车主
	 */
	CarOwner user;

	/**
	 * The server's time is kept apart from start_time, so the two can be compared within one
	 * record.
	 */
	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLeasetype() {
		return leasetype;
	}

	public void setLeasetype(int leasetype) {
		this.leasetype = leasetype;
	}

	public int getLeasestatus() {
		return leasestatus;
	}

	public void setLeasestatus(int leasestatus) {
		this.leasestatus = leasestatus;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public CarOwner getUser() {
		return user;
	}

	public void setUser(CarOwner user) {
		this.user = user;
	}

	@Override
	public String toString() {
		// The owner field prints under the label "owners" and uses CarOwner's own toString; a
		// missing owner prints as "null".
		return "LeaseBean [status=" + status + ", leasetype=" + leasetype
				+ ", leasestatus=" + leasestatus + ", start_time=" + start_time
				+ ", period=" + period + ", serverTime=" + serverTime
				+ ", owners=" + user + "]";
	}

}
