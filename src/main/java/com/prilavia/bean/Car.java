/*
 * Holds one vehicle device record, made of its device ID, maker code, model, Bluetooth MAC and
 * identifier, bind time and mileage. Each field is read and written through a plain getter and
 * setter with no checks or conversion. Any field left unset keeps the Java default, which is null
 * for strings and 0.0 for mileage.
 */
package com.prilavia.bean;

/**
 * 车辆设备
 */
public class Car {
	/**
	 * 设备ID
	 */
	String deviceid;
	/**
	 * 厂商标识
	 */
	String procode;
	/**
	 * 车型
	 */
	String model;
	/**
	 * 蓝牙MAC地址
	 */
	String bluetooth_mac;
	/**
	 * 蓝牙标识
	 */
	String bluetooth_identify;
	/**
	 * 绑定时间
	 */
	String bindtime;
	/**
	 * 里程数
	 */
	private float mileage;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getProcode() {
		return procode;
	}

	public void setProcode(String procode) {
		this.procode = procode;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getBluetooth_mac() {
		return bluetooth_mac;
	}

	public void setBluetooth_mac(String bluetooth_mac) {
		this.bluetooth_mac = bluetooth_mac;
	}

	public String getBluetooth_identify() {
		return bluetooth_identify;
	}

	public void setBluetooth_identify(String bluetooth_identify) {
		this.bluetooth_identify = bluetooth_identify;
	}

	public String getBindtime() {
		return bindtime;
	}

	public void setBindtime(String bindtime) {
		this.bindtime = bindtime;
	}

	/**
	 * Mileage is a float; it is returned as stored, with no unit conversion.
	 */
	public float getMileage() {
		return mileage;
	}

	public void setMileage(float mileage) {
		this.mileage = mileage;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order; unset strings print as "null" and unset mileage
		// as 0.0.
		return "Car [deviceid=" + deviceid + ", procode=" + procode
				+ ", model=" + model + ", bluetooth_mac=" + bluetooth_mac
				+ ", bluetooth_identify=" + bluetooth_identify + ", bindtime="
				+ bindtime + ", mileage=" + mileage + "]";
	}

}
