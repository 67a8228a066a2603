/*
 * Lets a logged-in user change their password. initView binds the three password fields and the
 * confirm button, onClick checks the input, and modifyPw posts it to the server. Input is
 * rejected, with a toast, when any field is blank, when the new password equals the old one, or
 * when the confirmation differs from the new password. A zero status from the server clears the
 * stored account and password, sends a "GOOUT" broadcast and, after a short delay, opens the login
 * screen and finishes the registered activities; any other outcome shows the returned message.
 */
package com.prilavia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brataro.common.view.RatioWholeImageView;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.util.Config;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;
import com.prilavia.view.ToastCommom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class LbcChangePwActivity extends LbcHeadLayoutActivity implements View.OnClickListener {

	
	public static String NICKNAME = "NICKNAME";
	private RatioWholeImageView lbcyes;
	private EditText lbcpw, lbcnewpw, lbcokpw, et_newpw02, et_phone;
	private LbcPrefence lbcPrefence;
	private ToastCommom toastCommom;

	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng page tracking under a name that must match the one ended in onPause.
		MobclickAgent.onPageStart("LbcChangePwActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcChangePwActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.modifypassword;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		toastCommom = ToastCommom.createToastConfig();
		
		// Registering here lets LbcApplication.finishActivity close this screen once the change
		// succeeds.
		LbcApplication.addActivity(this);

		initHeader(true, getResources().getString(R.string.lbcchangepwtext),
				null, false);
		LbcApplication.addActivity(this);

		lbcPrefence = new LbcPrefence(getApplicationContext());
		lbcpw = (EditText) findViewById(R.id.lbcpw);
		lbcnewpw = (EditText) findViewById(R.id.lbcnewpw);
		lbcokpw = (EditText) findViewById(R.id.lbcokpw);
		lbcyes = (RatioWholeImageView) findViewById(R.id.lbcyes);
		lbcyes.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.lbcyes:

			// Fields are trimmed first, so one holding only spaces, such as "  ", counts as empty.
			if (lbcpw.getText().toString().trim().equals("") || lbcnewpw.getText().toString().trim().equals("") || lbcokpw.getText().toString().trim().equals("")){
				toastCommom.ToastShow(getBaseContext(),null,"密码不能为空");
			}else{
				// These comparisons use trimmed text, as modifyPw sends it.
				if(lbcnewpw.getText().toString().trim().equals(lbcpw.getText().toString().trim())){
					toastCommom.ToastShow(getBaseContext(),null,"新密码不能与旧密码相同");
				}else{
					if(lbcokpw.getText().toString().trim().equals(lbcnewpw.getText().toString().trim())){
						modifyPw();
					}else{
						toastCommom.ToastShow(getBaseContext(),null,"新密码输入不一致");
					}
				}
			}
			
			break;
		default:
			break;
		}

	}
	
	/**
	 * The camera callbacks come from the base activity and do nothing on this screen.
	 */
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
		// The header back action goes through onBackPressed, so both back paths close the screen
		// the same way.
		onBackPressed();
	}

	@Override
	public void onNext() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	
	private void modifyPw(){
			RequestParams params = utils.getHeader();
			// The account is identified by the static UserInfo.userMobile, not by anything typed
			// on this screen.
			params.addBodyParameter("number", UserInfo.userMobile);
			// passwd1 carries the old password and passwd2 the confirmation, which onClick has
			// already matched to the new password.
			params.addBodyParameter("passwd1", lbcpw.getText().toString().trim());
			params.addBodyParameter("passwd2", lbcokpw.getText().toString().trim());
			XutilManager.lbcPost(Config.domainName
					+ "/v1/modifypasswd", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("responseInfo.result:", "nickname:" + responseInfo.result);

					JSONObject jsonObject = JSON.parseObject(responseInfo.result);

					if (jsonObject.getIntValue("status") == 0) {
						// Clear saved credentials and log the user out before returning to login
						lbcPrefence.setAccount("");
						lbcPrefence.setPassword("");
						sendBroadcast(new Intent("GOOUT"));
						SystemClock.sleep(200);
						toastCommom.ToastShow(getBaseContext(),null,"修改成功");

						// Runs 100 ms later: it starts the login screen before finishActivity
						// closes the registered activities, this one included, and then dismisses
						// the toast.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								startActivity(new Intent(
										LbcChangePwActivity.this,
										LbcLoginActivity.class));
								LbcApplication.finishActivity();
								toastCommom.dimiss();
							}
						}, 100);
					} else {
						// The server's "msg" text is shown as it is for any nonzero status.
						toastCommom.ToastShow(getBaseContext(),null,jsonObject.getString("msg"));
					}

				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// msg is the failure text passed by the xUtils callback.
					toastCommom.ToastShow(getBaseContext(),null,msg);
				}
			});
	}
}
