/*
 * Shows the user's wallet. At startup it fetches the balance and a has-pay-password flag from the
 * mywallet endpoint. It hosts two PayRecordFragment pages, made with arguments 0 and 1, in a pager
 * that two buttons switch between. The pay text opens the set-password screen for result PWCODE.
 * The recharge icon opens the pay screen for result PAYCODE, but only after the server has
 * reported that a pay password exists. Otherwise it shows a ZxingScanDialog, which this activity
 * dismisses when the dialog reports a cancel.
 */
package com.prilavia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.fragment.PayRecordFragment;
import com.prilavia.fragment.ZxingScanDialog;
import com.prilavia.interfer.OnMybagreordListener;
import com.prilavia.interfer.OnPayrecordListener;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.util.Config;
import com.prilavia.util.ToastUtil;
import com.prilavia.util.utils;
import com.prilavia.view.FragmentPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LbcMyBagActivity extends LbcHeadLayoutActivity implements View.OnClickListener, OnMybagreordListener, ZxingScanDialog.IPicModeSelectListener {

	private TextView lbc_pay;
	private TextView lbcmoney;
	private ImageView lbc_rechange;
	private Button lbc_payrecord, lbc_getrecord;
	private FragmentPager lbc_recordlv;
	/**
	 * The list order fixes the page index: FragAdapter serves it, so lbc_payrecord shows item 0
	 * and lbc_getrecord shows item 1.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private OnPayrecordListener listener;
	/**
	 * Stays false until getMyWallet gets status 0, so tapping recharge before the response arrives
	 * shows the password prompt.
	 */
	protected boolean haspaypasswd;
	/**
	 * These request codes let a returning screen be told apart: PWCODE for the password screen,
	 * PAYCODE for the pay screen.
	 */
	private static final int PWCODE = 1008;
	private static final int PAYCODE = 1009;
	private int paycount = 0;
	private String time = "";

	@Override
	protected int getLayoutResId() {

		return R.layout.activity_personalwallet_02;
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("LbcMyBagActivity"); //统计页面
		MobclickAgent.onResume(this);  //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("LbcMyBagActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		initHeader(true, getResources().getString(R.string.lbcmybag), getResources().getString(R.string.lbcsave), true);
		lbc_pay = (TextView) findViewById(R.id.lbc_pay);
		lbcmoney = (TextView) findViewById(R.id.lbdiscmoney);
		// Shows a zero balance until the wallet response replaces it.
		lbcmoney.setText(String.format(getResources().getString(R.string.rmbmoney), "0"));
		lbc_rechange = (ImageView) findViewById(R.id.lbc_recharge);
		lbc_payrecord = (Button) findViewById(R.id.lbc_payrecord);
		lbc_getrecord = (Button) findViewById(R.id.lbc_getrecord);
		lbc_payrecord.setOnClickListener(this);
		lbc_getrecord.setOnClickListener(this);
		lbc_rechange.setOnClickListener(this);
		lbc_pay.setOnClickListener(this);

		lbc_recordlv = (FragmentPager) findViewById(R.id.lbc_recordlv);

		lbc_recordlv.setNoScroll(true);
		lbc_recordlv.setOffscreenPageLimit(2);
		// Both fragments must be in the list before the adapter is attached, because getCount and
		// getItem read it directly.
		fragments.add(PayRecordFragment.newInstance(0));
		fragments.add(PayRecordFragment.newInstance(1));
		lbc_recordlv.setAdapter(new FragAdapter(getSupportFragmentManager()));

		lbc_recordlv.setCurrentItem(0);
		getMyWallet();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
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

	}

	@Override
	public void onNext() {

	}

	@Override
	public void setOnPayRecord(OnPayrecordListener listener) {
		// Keeps the listener a caller supplies.
		this.listener = listener;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lbc_pay:

			startActivityForResult(new Intent(this, LbcSetPayPwActivity.class), PWCODE);
			break;
		case R.id.lbc_recharge:
			// Recharge opens LbcPayActivity only when haspaypasswd is true. Otherwise the dialog
			// is shown and no screen starts.
			if (!haspaypasswd) {
				ZxingScanDialog dialog = ZxingScanDialog.newInstance("请先设置钱包支付密码");
				dialog.setiPicModeSelectListener(this);
				dialog.show(getSupportFragmentManager(), "ZxingScanDialog");
			} else {
				Log.i("lbc_recharge", "lbc_rechargelbc_recharge");

				startActivityForResult(new Intent(this, LbcPayActivity.class), PAYCODE);
			}

			break;

		case R.id.lbc_payrecord:
			// The text colours mark the active tab, and the two record buttons swap them.
			lbc_payrecord.setTextColor(getResources().getColor(R.color.radio_press_color));
			lbc_getrecord.setTextColor(getResources().getColor(R.color.radio_nomal_color));
			lbc_recordlv.setCurrentItem(0);
			break;
		case R.id.lbc_getrecord:
			lbc_payrecord.setTextColor(getResources().getColor(R.color.radio_nomal_color));
			lbc_getrecord.setTextColor(getResources().getColor(R.color.radio_press_color));
			lbc_recordlv.setCurrentItem(1);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取钱包信息
	 * */
	private void getMyWallet() {
		RequestParams params = utils.getHeader();

		XutilManager.lbcPost(Config.domainName + "/v1/mywallet", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(LbcMyBagActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("responseInfo.result:", "nickname:" + responseInfo.result);
				String result = responseInfo.result;
				JSONObject object = JSON.parseObject(result);

				// On any non-zero status the balance and haspaypasswd stay as they were, and the
				// server msg is shown.
				if (object.getIntValue("status") == 0) {

					// fastjson's getIntValue and getBooleanValue give 0 and false for missing
					// keys, so a reply without these fields shows 0 and keeps recharge blocked.
					lbcmoney.setText(String.format(getResources().getString(R.string.rmbmoney), object.getIntValue("balance")));
					haspaypasswd = object.getBooleanValue("haspaypasswd");
				} else {
					ToastUtil.show(LbcMyBagActivity.this, object.getString("msg"));
				}
			}
		});
	}

	/**
	 * Pager adapter that serves the shared fragments list by position, with a count of 2.
	 */
	public class FragAdapter extends FragmentPagerAdapter {

		public FragAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	public void onDialogCancle(ZxingScanDialog detailZxingScanDialog) {
		// Only closes the prompt; no other state changes.
		detailZxingScanDialog.dismiss();

	}


}
