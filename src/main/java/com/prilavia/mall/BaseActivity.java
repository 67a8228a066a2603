/*
 * Fixes the setup order for subclasses: setContentView with getLayoutId first, then initView, so
 * initView can find the layout's views.
 */
package com.prilavia.mall;

import android.app.Activity;
import android.os.Bundle;

/**
 * Mall screens: the subclass names its layout and sets up its views once it is shown.
 */
public abstract class BaseActivity extends Activity {

	protected abstract int getLayoutId();

	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
	}
}
