/*
 * Hosts a two-tab registration screen that swaps between a user form and a dealer form in the
 * main_content container. The two buttons act as tabs: clicking one recolours both to mark the
 * selection and commits a transaction that replaces the container with a newly built fragment from
 * getInstanceByIndex. The user tab is selected and shown on start. The activity also implements
 * TextWatcher, enabling the code button only for input of exactly 11 characters.
 */
package com.prilavia;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prilavia.fragment.LbcDealerFragment;
import com.prilavia.fragment.LbcUserRegisterFragment;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.view.FragmentPager;
import com.umeng.analytics.MobclickAgent;

public class LbcRegisterActivity extends LbcHeadLayoutActivity implements
		View.OnClickListener, TextWatcher {

	public static String domainName = "http://203.0.113.10:3000";

	private LbcPrefence lbcPrefence;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private Button lbc_user_register, lbc_dealer_register;
	private FragmentPager lbc_register_per;
	private Fragment fragment;
	private Fragment[] fragments = new Fragment[2];
	private EditText et_phone, et_pw;
	private Button getYzm;
	private CountDownTimer timer;

	@Override
	protected int getLayoutResId() {
		return R.layout.lbcmainregister;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Registers this activity in LbcApplication's shared activity list.
		LbcApplication.addActivity(this);
		initHeader(true, getResources()
				.getString(R.string.lbcregistertext), null, false);
		lbcPrefence = new LbcPrefence(this);
		lbc_user_register = (Button) findViewById(R.id.lbc_user_register);
		lbc_dealer_register = (Button) findViewById(R.id.lbc_dealer_register);

		lbc_user_register.setOnClickListener(this);
		lbc_dealer_register.setOnClickListener(this);
		lbc_user_register.setTextColor(getResources().getColor(
				R.color.radio_press_color));
		// Same steps as the user-tab click, so the first screen matches the pressed colour set
		// just above.
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		fragment = getInstanceByIndex(1);
		transaction.replace(R.id.main_content, fragment);
		transaction.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcRegisterActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcRegisterActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.lbc_user_register:
			lbc_user_register.setTextColor(getResources().getColor(
					R.color.radio_press_color));
			lbc_dealer_register.setTextColor(getResources().getColor(
					R.color.radio_nomal_color));
			// Every click builds a fresh fragment, so switching tabs discards whatever was entered
			// on the other form.
			fragmentManager = getSupportFragmentManager();
			transaction = fragmentManager.beginTransaction();
			fragment = getInstanceByIndex(1);
			transaction.replace(R.id.main_content, fragment);
			transaction.commit();
			break;
		case R.id.lbc_dealer_register:
			lbc_user_register.setTextColor(getResources().getColor(
					R.color.radio_nomal_color));
			lbc_dealer_register.setTextColor(getResources().getColor(
					R.color.radio_press_color));
			fragmentManager = getSupportFragmentManager();
			transaction = fragmentManager.beginTransaction();
			fragment = getInstanceByIndex(2);
			transaction.replace(R.id.main_content, fragment);
			transaction.commit();
			break;
		default:
			break;
		}

	}

	/**
	 * Maps 1 to a new user fragment and 2 to a new dealer fragment, storing it in the fragment
	 * field as well as returning it; any other index creates nothing and returns whatever fragment
	 * was last stored, which is null before the first call.
	 */
	private Fragment getInstanceByIndex(int index) {
		switch (index) {

		case 1:
			fragment = new LbcUserRegisterFragment();

			break;
		case 2:
			fragment = new LbcDealerFragment();
			break;

		default:
			break;
		}
		return fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		timer.cancel();
		// Both bounds are 11, so only a length of exactly 11 enables the button; 10 or 12
		// characters grey it out and disable it.
		if (s.length() >= 11 && s.length() <= 11) {
			getYzm.setBackgroundResource(R.drawable.yuanjian_red);
			getYzm.setEnabled(true);
		} else {
			getYzm.setBackgroundResource(R.drawable.yuanjian_gay);
			getYzm.setEnabled(false);
		}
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
		onBackPressed();
		finish();
	}

	@Override
	public void onNext() {

	}

}
