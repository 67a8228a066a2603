/*
 * A single User under user carries the account and profile values. Each is a plain field with a
 * getter and setter and no checks, numeric codes are stored as given, and strings may be null.
 */
package com.prilavia.bean;

import java.util.ArrayList;

/**
 * 登录和用户信息的应答
 */
public class LoginBean {
	/**
	 * 用户
	 */
	User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * 用户
	 */
	public static class User {
		String userid;
		/**
		 * 用户类型
		 */
		int type;
		/**
		 * 认证状态
		 */
		int status;
		String mobile;
		/**
		 * 绑定的车辆
		 */
		ArrayList<Car> devices;
		String head;
		String nickname;
		String sign;
		/**
		 * 1 男, 2 女
		 */
		int gender;
		String birthday;
		String job;
		/**
		 * 0 未填, 1 单身, 3 保密, 其他 已婚
		 */
		int marital;

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		/**
		 * The list is returned and stored by reference, so changes made through getDevices alter
		 * this user.
		 */
		public ArrayList<Car> getDevices() {
			return devices;
		}

		public void setDevices(ArrayList<Car> devices) {
			this.devices = devices;
		}

		public String getHead() {
			return head;
		}

		public void setHead(String head) {
			this.head = head;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		/**
		 * A gender never set reads 0, which is neither of the two listed codes.
		 */
		public int getGender() {
			return gender;
		}

		public void setGender(int gender) {
			this.gender = gender;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getJob() {
			return job;
		}

		public void setJob(String job) {
			this.job = job;
		}

		public int getMarital() {
			return marital;
		}

		public void setMarital(int marital) {
			this.marital = marital;
		}

		@Override
		public String toString() {
			// devices prints through the list's toString, which calls toString on each element;
			// null fields print as null.
			return "User [userid=" + userid + ", type=" + type + ", status=" + status + ", mobile=" + mobile
					+ ", devices=" + devices + ", head=" + head + ", nickname=" + nickname + ", sign=" + sign
					+ ", gender=" + gender + ", birthday=" + birthday + ", job=" + job + ", marital=" + marital + "]";
		}
	}
}
