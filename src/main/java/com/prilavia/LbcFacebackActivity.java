/*
 * Inflates the feedback layout through the header base and takes the header title from the
 * lbcfaceback string. Back closes the screen. The camera and next callbacks the base requires do
 * nothing.
 */
package com.prilavia;

import android.os.Bundle;

/**
 * Feedback: how to reach the service (mail and phone), under the shared header. The app sends no
 * feedback itself.
 */
public class LbcFacebackActivity extends LbcHeadLayoutActivity {

	@Override
	protected int getLayoutResId() {
		return R.layout.lbcfaceback;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initHeader(true, getResources().getString(R.string.lbcfaceback), null, false);
	}

	@Override
	public void onCameraSwitch() {
	}

	@Override
	public void onCameraSet() {
	}

	@Override
	public void onCameraFlash() {
	}

	@Override
	public void offCameraFlash() {
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onNext() {
	}
}
