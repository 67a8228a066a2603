/*
 * Plain holder of an area's name and code with no checks; both start null.
 */
package com.prilavia.bean;

/**
 * 省, 市或区: 名称和编码
 */
public class AreaInfo {
	String name;
	String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
