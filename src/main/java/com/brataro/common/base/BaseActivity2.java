package com.brataro.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brataro.common.R;
import com.brataro.common.utils.NetWork;

/**
 * Base of the web screens: network state and a loading dialog. It sets no content view.
 */
public class BaseActivity2 extends Activity {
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
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
			ImageView image = (ImageView) loadingDialog.findViewById(R.id.loadingImageView);
			for (Drawable drawable : new Drawable[] { image.getBackground(), image.getDrawable() }) {
				if (drawable instanceof AnimationDrawable) {
					((AnimationDrawable) drawable).start();
				}
			}
		}
	}

	public void closeLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
