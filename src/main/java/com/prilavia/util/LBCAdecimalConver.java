/*
 * Both methods write each byte as two upper-case hex digits; byte2hex only adds a null check
 * around hex2str.
 */
package com.prilavia.util;

/**
 * Byte arrays as hexadecimal text.
 */
public class LBCAdecimalConver {

	/**
	 * Upper-case hex with no separators, e.g. {0x01, 0xAB} gives "01AB". It is the device id the
	 * server stores.
	 */
	public static String hex2str(byte[] data) {
		// Throws NullPointerException on null data; use byte2hex where data may be missing.
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// & 0xff turns a negative byte such as -85 into 171, printed "AB" rather than a
			// sign-extended value.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The same text for logs; "null" for no data.
	 */
	public static String byte2hex(byte[] data) {
		return data == null ? "null" : hex2str(data);
	}
}
