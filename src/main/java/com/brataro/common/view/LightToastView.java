/*
 * Inflates toast_layout, sets the text on its toast TextView and shows it as a short toast. The
 * resource-id form resolves the string and delegates.
 */
package com.brataro.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brataro.common.R;

/**
 * A short toast on layout toast_layout.
 */
public class LightToastView {

	public static void showToast(Context context, String text) {
		// With no parent given, the root's layout params are not applied, and the toast sizes the
		// view itself.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
		((TextView) view.findViewById(R.id.toast)).setText(text);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}
}
