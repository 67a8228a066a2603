/*
 * Shows short toasts and quietly skips a null context instead of throwing.
 */
package com.prilavia.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * A short toast. The context is null when a fragment's request returns after it left.
	 */
	public static void show(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
