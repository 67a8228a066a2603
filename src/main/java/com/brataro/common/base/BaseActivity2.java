/*
 * Gives web-screen activities a network check and a single loading dialog that openLoading builds
 * lazily and closeLoading hides.
 */
package com.brataro.common.base;

import android.app.Activity;
import android.app.Dialog;

import com.brataro.common.R;
import com.brataro.common.utils.NetWork;

/**
 * Base of the web screens: network state and a loading dialog. It sets no content view.
 */
public class BaseActivity2 extends Activity {
	/**
	 * Built on the first openLoading and kept for the activity's life, so repeated calls show the
	 * same dialog rather than stacking new ones.
	 */
	private Dialog loadingDialog;

	public boolean isNetEnabled() {
		return NetWork.checkNetWorkStatus(this);
	}

	public void openLoading() {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, com.prilavia.R.style.CustomProgressDialog);
			loadingDialog.setContentView(R.layout.customprogressdialog);
			loadingDialog.setCancelable(true);
		}
		// The isShowing check makes a second openLoading a no-op, and skipping show while
		// finishing keeps a window off an activity that is going away.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	public void closeLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
