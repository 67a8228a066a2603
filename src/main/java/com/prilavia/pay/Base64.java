/*
 * Decodes text with Android's Base64 in DEFAULT mode; invalid input throws
 * IllegalArgumentException.
 */
package com.prilavia.pay;

/**
 * Base64 as the recharge answer encodes the order string.
 */
public final class Base64 {

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
