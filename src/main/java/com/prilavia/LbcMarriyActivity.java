/*
 * Lets the user pick one of three marital-status checkboxes and saves the choice as a numeric code
 * through the modify-user-info endpoint. The boxes start from the MARRIAGE intent extra. onClick
 * clears the other two boxes so they act like a radio group, and onCheckedChanged copies the
 * checked box's code into marital and its label into marital_u. The header's next action calls
 * uploadmarry. On status 0 it shows a toast, then after 100 ms hands marital_u back under MARRIAGE
 * with RESULT_OK and finishes.
 */
package com.prilavia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.util.Config;
import com.prilavia.util.utils;
import com.prilavia.view.ToastCommom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class LbcMarriyActivity extends LbcHeadLayoutActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ToastCommom toastCommom;
	private CheckBox lbcsingle;
	private CheckBox lbcdouble;
	private CheckBox lbcnotsure;
	/**
	 * The default "1" matches the single box, so saving without touching any box sends code 1 with
	 * the label 单身.
	 */
	protected String marital = "1";
	private String marital_u = "单身";
	/**
	 * The same key reads the incoming preselection and labels the value handed back in the result
	 * intent.
	 */
	public static String MARRIAGE = "MARRIAGE";

	@Override
	protected int getLayoutResId() {

		return R.layout.lbcmarriy;
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("LbcMarriyActivity"); //统计页面
		MobclickAgent.onResume(this);  //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("LbcMarriyActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		toastCommom = ToastCommom.createToastConfig();
		initHeader(true, getResources().getString(R.string.lbcmarriy), getResources().getString(R.string.lbcsave), true);
		lbcsingle = (CheckBox) findViewById(R.id.lbcsingle);
		lbcdouble = (CheckBox) findViewById(R.id.lbcdouble);
		lbcnotsure = (CheckBox) findViewById(R.id.lbcnotsure);
		
		 // When the extra is null no box is set here, and marital and marital_u keep their
		 // defaults.
		 String greString = getIntent().getStringExtra(MARRIAGE);
		lbcsingle.setOnClickListener(this);
		lbcsingle.setOnCheckedChangeListener(this);
		lbcdouble.setOnClickListener(this);
		lbcdouble.setOnCheckedChangeListener(this);
		lbcnotsure.setOnClickListener(this);
		lbcnotsure.setOnCheckedChangeListener(this);
		// The listeners are already attached, so each setChecked(true) below runs onCheckedChanged
		// and syncs the fields. For example, "已婚" checks the second box and sets marital to "2".
		// Any text other than the two labels checks the third box.
		if(greString != null){
			 if(greString.equals("单身")){
				 lbcsingle.setChecked(true);
				 lbcdouble.setChecked(false);
				 lbcnotsure.setChecked(false);
			 }else if(greString.equals("已婚")){
				 lbcsingle.setChecked(false);
				 lbcdouble.setChecked(true);
				 lbcnotsure.setChecked(false);
			 }else{
				 
				 lbcsingle.setChecked(false);
				 lbcdouble.setChecked(false);
				 lbcnotsure.setChecked(true);
			 }
		}
		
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
		onBackPressed();
	}

	@Override
	public void onNext() {
		uploadmarry();
	}

	private void uploadmarry() {
		// 提交婚姻状况到服务器

		RequestParams params = utils.getHeader();

		params.addBodyParameter("marital", marital);
		XutilManager.lbcPost(Config.domainName+"/v1/modifyuserinfo", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("responseInfo.result:", "nickname:" + responseInfo.result);
				JSONObject object = JSON.parseObject(responseInfo.result);
				// Only status 0 counts as saved; any other status shows the server's msg text
				// instead.
				if (object.getIntValue("status") == 0) {
					toastCommom.ToastShow(getBaseContext(), null, "保存成功");
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(LbcMarriyActivity.this, LbcPersonalInfoActivity.class);
							// The result carries the checkbox label in marital_u, not the numeric
							// code that was uploaded.
							setResult(RESULT_OK, intent.putExtra(MARRIAGE, marital_u));
							finish();
						}
					}, 100L);

				} else {
					toastCommom.ToastShow(getBaseContext(), null, object.getString("msg"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				toastCommom.ToastShow(getBaseContext(), null, msg);
			}
		});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are ignored, so only the newly checked box updates the fields. Any box
		// other than single or married maps to code 3.
		if (isChecked) {
			marital_u = buttonView.getText().toString();

			if (buttonView == lbcsingle) {
				marital = String.valueOf(1);
			} else if (buttonView == lbcdouble) {
				marital = String.valueOf(2);
			} else {
				marital = String.valueOf(3);
			}
			Log.i("marital_u", marital_u);
		}

	}

	@Override
	public void onClick(View v) {
		// A click has already toggled the clicked box, and this clears the other two. Clicking a
		// box that is already checked unchecks it, which leaves nothing checked while marital
		// keeps its last code.
		switch (v.getId()) {

		case R.id.lbcsingle:
			lbcdouble.setChecked(false);
			lbcnotsure.setChecked(false);

			break;
		case R.id.lbcdouble:
			lbcsingle.setChecked(false);
			lbcnotsure.setChecked(false);

			break;
		case R.id.lbcnotsure:
			lbcdouble.setChecked(false);
			lbcsingle.setChecked(false);
			break;

		default:
			break;
		}

	}

}
