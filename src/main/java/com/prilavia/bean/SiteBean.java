/*
 * The distance is a string kept as given, so any unit or rounding is whatever the setter received.
 */
package com.prilavia.bean;

/**
 * 附近的站点: 名称和距离
 */
public class SiteBean {
	String name;
	String distance;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
