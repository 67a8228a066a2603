/*
 * Equality and hash both come from adress alone. Two scans of the same address with a different
 * name, model or bind flag are equal, so a set or a contains check keeps one of them. Nothing
 * changes after construction, because there are no setters.
 */
package com.prilavia.bean;

/**
 * 扫描到的蓝牙车辆; 同一 MAC 地址即同一辆车
 */
public class NbCar {
	private String name;
	private String adress;
	/**
	 * 1 NB, 2 XQ, 4 AK, 5 AE
	 */
	private int model;
	/**
	 * 是否已绑定
	 */
	private boolean isBind;

	public NbCar(String name, String adress, int model, boolean isBind) {
		this.name = name;
		this.adress = adress;
		this.model = model;
		this.isBind = isBind;
	}

	public String getName() {
		return name;
	}

	public String getAdress() {
		return adress;
	}

	public int getModel() {
		return model;
	}

	public boolean isBind() {
		return isBind;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof NbCar)) {
			return false;
		}
		String other = ((NbCar) o).adress;
		return adress == null ? other == null : adress.equals(other);
	}

	@Override
	public int hashCode() {
		return adress == null ? 0 : adress.hashCode();
	}
}
