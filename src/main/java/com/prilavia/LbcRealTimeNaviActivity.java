/*
 * Forwards each lifecycle step to the AMapNaviView, starts GPS guidance on the shared AMapNavi
 * instance in onCreate and stops it in onDestroy. Of the view's listener callbacks only cancel
 * acts. It finishes the activity, and that leads on to stopping the guidance.
 */
package com.prilavia;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;

/**
 * Guidance along the route that AMapNavi has calculated (LbcNaviActivity opens this on success).
 * Cancelling the guidance closes the screen.
 */
public class LbcRealTimeNaviActivity extends Activity implements AMapNaviViewListener {
	private AMapNaviView naviView;
	private AMapNavi aMapNavi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realtime_nav);
		naviView = (AMapNaviView) findViewById(R.id.standernavimap);
		naviView.onCreate(savedInstanceState);
		naviView.setAMapNaviViewListener(this);
		aMapNavi = AMapNavi.getInstance(this);
		// Guidance runs on whatever route the shared instance already holds; this screen
		// calculates none.
		aMapNavi.startNavi(AMapNavi.GPSNaviMode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		naviView.onResume();
	}

	@Override
	protected void onPause() {
		naviView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		naviView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Stopping guidance here ties it to this screen, so leaving by back or by cancel both end
		// it.
		aMapNavi.stopNavi();
		naviView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onNaviCancel() {
		finish();
	}

	@Override
	public void onNaviSetting() {
	}

	@Override
	public void onNaviMapMode(int mode) {
	}

	@Override
	public void onNaviTurnClick() {
	}

	@Override
	public void onNextRoadClick() {
	}

	@Override
	public void onScanViewButtonClick() {
	}

	@Override
	public void onLockMap(boolean locked) {
	}
}
