/*
 * Null-or-empty string tests. isListEmpty gives exactly the result of isEmpty, so a blank but
 * non-empty text counts as present.
 */
package com.brataro.common.utils;

public class CodeString {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True when the list's text is null or "".
	 */
	public static boolean isListEmpty(String str) {
		return isEmpty(str);
	}
}
