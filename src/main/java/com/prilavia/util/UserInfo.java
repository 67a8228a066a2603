/*
 * Static fields shared across the app without locking. utils.getHeader copies cVersion,
 * user_agent, imei, Platform, Opertaion, Deviceid and networkType into every request, and
 * LbcTimeService sends userId and checks networkType. Reference fields are null and the doubles
 * 0.0 until set.
 */
package com.prilavia.util;

import com.prilavia.bean.Car;

import java.util.ArrayList;

/**
 * The logged-in user and this phone, as the request headers and screens read them.
 */
public class UserInfo {
	public static String userId;
	public static Integer userType;
	public static Integer authstatus;
	public static String userMobile;
	/**
	 * Cars bound to the user; null until the server lists some.
	 */
	public static ArrayList<Car> cars;
	public static String blue_address;

	public static String head;
	public static String nickname;
	public static String sign;
	public static String gender;
	public static String birthday;
	public static String job;
	public static String marital;

	/**
	 * "1" Wi-Fi, "2".."4" mobile generations.
	 */
	public static String networkType;
	public static String cVersion;
	public static String imei;
	public static String Platform;
	public static String Deviceid;
	public static String user_agent;
	public static String Timestamp;
	public static String Opertaion;

	public static double latitude;
	public static double longitude;
	public static String cityCode;
}
