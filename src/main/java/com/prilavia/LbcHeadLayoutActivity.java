/*
 * Base for screens with a shared title bar: subclasses call initHeader once their layout is in
 * place, and the bar's back and next views then forward clicks to the abstract onBack and onNext.
 * Camera views and callbacks are declared here for screens with a camera header. isNetEnabled
 * wraps NetWork.checkNetWorkStatus for this activity.
 */
package com.prilavia;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brataro.common.utils.NetWork;

public abstract class LbcHeadLayoutActivity extends LbcBaseMainActivity {
	private String TAG = LbcHeadIconEditActivity.class.toString();
	private TextView lbctitle;
	private TextView lbcnext;
	private ImageView lbcback;
	private ToggleButton cameraflash;
	private ImageView cameraset;
	private ImageView camerachange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must run after the layout is set, because it looks up lbcback, lbcnext and lbctitle by id;
	 * INVISIBLE hides a view but keeps its space in the bar.
	 */
	public void initHeader(boolean isBack, String title, String next,
			boolean isNext) {
		lbcback = (ImageView) findViewById(R.id.lbcback);
		lbcnext = (TextView) findViewById(R.id.lbcnext);
		lbctitle = (TextView) findViewById(R.id.lbctitle);
		if (isBack) {
			lbcback.setVisibility(View.VISIBLE);
		} else {
			lbcback.setVisibility(View.INVISIBLE);
		}
		// A null title or next text becomes an empty string, so callers can pass null for a hidden
		// next label.
		if (title == null) {
			title = "";
		}
		if (next == null) {
			next = "";
		}
		lbctitle.setText(title);
		lbcnext.setText(next);
		if (isNext) {
			lbcnext.setVisibility(View.VISIBLE);
		} else {
			lbcnext.setVisibility(View.INVISIBLE);
		}
		lbcback.setOnClickListener(new OnBackListener());
		lbcnext.setOnClickListener(new OnNextListener());
	}

	/**
	 * Only looks up the three camera views; no listeners are attached here.
	 */
	public void initCameraHeader() {
		cameraflash = (ToggleButton) findViewById(R.id.cameraflash);
		cameraset = (ImageView) findViewById(R.id.cameraset);
		camerachange = (ImageView) findViewById(R.id.camerachange);
	}

	public abstract void onCameraSwitch();

	public abstract void onCameraSet();

	public abstract void onCameraFlash();

	public abstract void offCameraFlash();

	public abstract void onBack();

	public abstract void onNext();

	public class OnBackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onBack();
		}
	}

	public class OnNextListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onNext();
		}
	}

	public boolean isNetEnabled() {
		return NetWork.checkNetWorkStatus(this);
	}

}
