/*
 * Parses a JSON array with fastjson into a fresh list of Object. A null string and a null parse
 * result both yield an empty list the caller can add to.
 */
package com.brataro.common.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ParseJsonCommon {

	/**
	 * The JSON array as objects of cls; empty for no JSON.
	 */
	public static List<Object> parseArrayJson(String json, Class<?> cls) {
		List<Object> list = new ArrayList<Object>();
		List<?> parsed = json == null ? null : JSON.parseArray(json, cls);
		if (parsed != null) {
			list.addAll(parsed);
		}
		return list;
	}
}
