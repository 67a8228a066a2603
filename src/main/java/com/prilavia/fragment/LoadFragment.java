/*
 * Shows one page of a four-image introduction. newInstance stores a position in the arguments, and
 * onCreateView picks the matching drawable and records the screen size in static fields. Touches
 * on the image are consumed here. A leftward drag on the page that the host OnLoadListener reports
 * as item 3 opens the login activity, marks the introduction as seen in LbcPrefence and finishes
 * the host.
 */
package com.prilavia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brataro.common.view.RatioWholeImageView;
import com.prilavia.LbcApplication;
import com.prilavia.LbcLoginActivity;
import com.prilavia.R;
import com.prilavia.interfer.OnLoadListener;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.util.utils;
import com.umeng.analytics.MobclickAgent;

public class LoadFragment extends Fragment implements View.OnTouchListener {
	private String TAG = LoadFragment.class.getName();
	/**
	 * Static, so every page shares the screen width and height measured most recently by any
	 * instance.
	 */
	private static int scale, width, height;
	private int resID;
	/**
	 * X position of the last ACTION_DOWN, which each ACTION_MOVE is compared against.
	 */
	private int lastX;

	private RatioWholeImageView disiv;
	private OnLoadListener loadListener;
	private int position;
	public static LoadFragment newInstance(int position) {
		LoadFragment loadFragment = new LoadFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		loadFragment.setArguments(b);
		return loadFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnLoadListener, or this cast throws ClassCastException.
		loadListener=(OnLoadListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.disicon, null);
		disiv = (RatioWholeImageView) view.findViewById(R.id.disiv);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		disiv.setOnTouchListener(this);
		// Positions outside 1 to 4 leave resID at 0, so no drawable is chosen.
		switch (getArguments().getInt("position")) {
		case 1:
			resID = R.drawable.lbcloadnum01;
			break;
		case 2:
			resID = R.drawable.lbcloadnum02;
			break;
		case 3:
			resID = R.drawable.lbcloadnum03;
			break;
		case 4:
			resID = R.drawable.lbcloadnum04;
			break;
		}
		disiv.setImageResource(resID);
		return view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag counts once the finger is more than 20 pixels left of where it went down,
			// e.g. down at 300 and moving at 279. The isFinishing check stops later MOVE events
			// from launching login again after finish.
			if (lastX - event.getX() > 20) {
				if(loadListener.getCurrentItem()==3 && !getActivity().isFinishing())
				{
					Intent intent = new Intent();
					intent.setClass(getActivity(), LbcLoginActivity.class);
					startActivity(intent);
					setGuided();
					getActivity().finish();
					LbcApplication.addActivity(getActivity());
					utils.logcat(TAG+":"+"jump to LbcLoginActivity");
				}
			}
			break;
		}
		// Returning true consumes every touch event on the image, including ones that trigger
		// nothing.
		return true;
	}

	private void setGuided() {
		// Records in LbcPrefence that the introduction has been shown.
		new LbcPrefence(getActivity()).setFirst(true);
	}

	private static Bitmap big(Bitmap bitmap) {
		Bitmap result = null;
		try {
			// Integer division by 720: a 1080-pixel-wide bitmap gives a scale of 1. A bitmap
			// smaller than 720 pixels in either side gives a scale of 0, createBitmap throws
			// IllegalArgumentException, and null is returned.
			int widthScale = bitmap.getWidth() / 720;
			int detWidth = width * widthScale;
			int heightScale = bitmap.getHeight() / 720;
			int dstHeight = height * heightScale;
			result = Bitmap.createBitmap(bitmap, 0, 0, detWidth, dstHeight,
					null, true);
		} catch (IllegalArgumentException e) {
		}
		return result;
	}
	
	/**
	 * 记录fragment界面
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoadFragment");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoadFragment");
	}
}
