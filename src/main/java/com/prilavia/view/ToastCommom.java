/*
 * Keeps one app-wide toast whose view is the toastcommom layout, centred on screen.
 * createToastConfig lazily makes the shared instance, and ToastShow cancels whatever toast it
 * showed last before it shows the new one.
 */
package com.prilavia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.R;

/**
 * The app's own toast: the text on layout toastcommom. One instance serves the whole app, so a new
 * text takes the place of the one showing, and dimiss() takes down whatever is up.
 */
public class ToastCommom {
	private static ToastCommom toastCommom;
	private Toast toast;

	private ToastCommom() {
	}

	public static ToastCommom createToastConfig() {
		if (toastCommom == null) {
			toastCommom = new ToastCommom();
		}
		return toastCommom;
	}

	/**
	 * root only lends its layout parameters to the inflated view. A null context (a fragment
	 * callback after it was detached) shows nothing.
	 */
	public void ToastShow(Context context, ViewGroup root, String text) {
		if (context == null) {
			return;
		}
		// Cancelling first makes quick successive calls replace the text on screen instead of
		// queueing behind it.
		dimiss();
		View view = LayoutInflater.from(context).inflate(R.layout.toastcommom, root, false);
		((TextView) view.findViewById(R.id.toast)).setText(text);
		// makeText supplies the short duration; its default view is then replaced by the inflated
		// layout.
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		toast.show();
	}

	public void dimiss() {
		if (toast != null) {
			toast.cancel();
			// Clearing the field makes a later dimiss do nothing until the next ToastShow.
			toast = null;
		}
	}
}
