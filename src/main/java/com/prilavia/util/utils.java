/*
 * Static helpers with no shared state except model, which LbcTimeService reads to pick an upload
 * type code. getHeader builds fresh RequestParams on every call; dip2px and readBitMap pass
 * straight through to Dial.
 */
package com.prilavia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.prilavia.lbcenum.Model;
import com.prilavia.view.Dial;

import java.nio.ByteBuffer;
import java.util.regex.Pattern;

/**
 * Shared helpers: request headers, log, phone-number check, the paired vehicle model, sizes,
 * bitmaps and the frame checksum.
 */
public class utils {
	private static final String TAG = "lbc";

	/**
	 * Model of the paired vehicle. MODEL_NULL while none is paired.
	 */
	public static Model model = Model.MODEL_NULL;

	/**
	 * New request parameters carrying the common headers.
	 */
	public static RequestParams getHeader() {
		RequestParams params = new RequestParams();
		// Null UserInfo values are passed as they are; the Timestamp header is taken fresh per
		// call, not from UserInfo.Timestamp.
		params.addHeader("Cversion", UserInfo.cVersion);
		params.addHeader("User-Agent", UserInfo.user_agent);
		params.addHeader("Imei", UserInfo.imei);
		params.addHeader("Platform", UserInfo.Platform);
		params.addHeader("Opertaion", UserInfo.Opertaion);
		params.addHeader("Deviceid", UserInfo.Deviceid);
		params.addHeader("Timestamp", String.valueOf(System.currentTimeMillis()));
		params.addHeader("Network", UserInfo.networkType);
		return params;
	}

	public static void logcat(String msg) {
		// String.valueOf turns a null message into "null", as Log.i throws on a null message.
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * Mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobileNO(String mobiles) {
		// E.g. "12345678901" passes; a leading +86, a space or a dash fails.
		return mobiles != null && Pattern.matches("^1[0-9]{10}$", mobiles);
	}

	public static int dip2px(Context context, float dpValue) {
		return Dial.dip2px(context, dpValue);
	}

	public static Bitmap readBitMap(Context context, int resId) {
		return Dial.readBitMap(context, resId);
	}

	/**
	 * Scales a bitmap drawn for 320 dpi to the screen's density.
	 */
	public static Bitmap zoomBitmap(Context context, Bitmap bitmap) {
		// E.g. 480 dpi gives scale 1.5 and 240 dpi 0.75; the float cast keeps the division from
		// rounding to a whole number.
		float scale = (float) context.getResources().getDisplayMetrics().densityDpi / 320;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * CRC-16/XMODEM (poly 0x1021, init 0) over bytes[0..len), high byte first.
	 */
	public static byte[] Crc16(final byte[] bytes, int len) {
		int i, j;
		byte[] crcs = new byte[2];
		int crc = 0x00;
		for (i = 0; i < len; i++) {
			// Each byte enters the top of the 16-bit register; the eight shifts then apply the
			// polynomial wherever bit 15 is set.
			crc ^= (bytes[i] & 0xFF) << 8;
			for (j = 0; j < 8; j++) {
				if ((crc & 0x8000) != 0)
					crc = (crc << 1) ^ 0x1021;
				else
					crc = crc << 1;
			}
		}
		// crc grows past 16 bits inside the loop as it is never masked there; the bit 15 test and
		// the low bits are unaffected, so masking once here is enough. E.g. the ASCII "123456789"
		// gives 0x31C3, returned as {0x31, 0xC3}.
		crc = crc & 0xffff;
		Log.i("doCrc", "doCrc==" + crc);
		crcs[0] = (byte) ((0xff00 & crc) >> 8);
		crcs[1] = (byte) (0xff & crc);
		return crcs;
	}

	/**
	 * IEEE-754 float from the 4 bytes at offset, big-endian like the frames' other multi-byte
	 * fields.
	 */
	public static float byte2float(byte[] data, int offset) {
		// getFloat reads big-endian at position offset, e.g. bytes 3F 80 00 00 give 1.0f; fewer
		// than 4 bytes after offset throw IndexOutOfBoundsException.
		return ByteBuffer.wrap(data, offset, 4).getFloat();
	}
}
