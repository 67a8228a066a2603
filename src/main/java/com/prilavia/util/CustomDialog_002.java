/*
 * Builds the dialog with the CustomDialog style and its layout in the constructor, so both setters
 * can look up their views at once. The setters only attach listeners; dismissing the dialog is up
 * to those listeners.
 */
package com.prilavia.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.prilavia.R;

/**
 * Confirm dialog: a positive button and a negative text on layout
 * activity_personalupgrade_01dialog.
 */
public class CustomDialog_002 extends Dialog {

	public CustomDialog_002(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.activity_personalupgrade_01dialog);
	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		findViewById(R.id.btn_personalupgrade_001dialog0103).setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		findViewById(R.id.tv_personalupgrade_001dialog0104).setOnClickListener(listener);
	}
}
