/*
 * Resets a forgotten password by phone number and then signs the user in. The user enters a phone
 * number, the new password twice and an SMS code. The code button checks the phone and passwords,
 * asks the server to send a code and starts a 60-second countdown that hides the button. The
 * confirm button checks the fields again and posts the reset. On success it stores the returned
 * user id, loads the profile into the static UserInfo fields, saves the credentials in LbcPrefence
 * and opens LbcMainActivity.
 */
package com.prilavia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.bean.Car;
import com.prilavia.bean.LoginBean;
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

import java.util.ArrayList;

public class LbcForgetPwActivity extends LbcHeadLayoutActivity implements View.OnClickListener,  TextWatcher{

	/**
	 * Preference store for the account and password; written only after the profile fetch returns
	 * status 0.
	 */
	protected static LbcPrefence lbcPrefence;
	/**
	 * Phone-number field; its trimmed text is sent as "number" in both the code request and the
	 * reset request.
	 */
	private static EditText lbcpw;
	/**
	 * New password; once it matches lbcokpw, this value is sent as "passwd" and saved to
	 * preferences.
	 */
	private static EditText lbcnewpw;
	/**
	 * Second password entry, compared with lbcnewpw before either request is made.
	 */
	private EditText lbcokpw;
	private EditText lbccheckcode;
	private ImageView lbcyes;
	private ToastCommom toastCommom;
	private Button getYzm;
	private TextView lbc_time_count;
	/**
	 * Button that requests the SMS code; hidden while the countdown runs and shown again when it
	 * ends.
	 */
	private ImageView lbc_check;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.lbcforgerpwactivity;		
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		// The toast helper and preference store are created before the listeners are wired,
		// because every click path and callback uses them.
		toastCommom = ToastCommom.createToastConfig();
		lbcPrefence = new LbcPrefence(this);
		LbcApplication.addActivity(this);
		initHeader(true ,getResources().getString(R.string.lbcfgpw), null, false);
		lbcpw = (EditText) findViewById(R.id.lbcpw);
		lbcnewpw = (EditText) findViewById(R.id.lbcnewpw);
		lbcokpw = (EditText) findViewById(R.id.lbcokpw);
		lbccheckcode = (EditText) findViewById(R.id.lbccheckcode);
		lbc_check = (ImageView) findViewById(R.id.lbc_check);
		lbc_time_count = (TextView) findViewById(R.id.lbc_time_count);
		lbcyes = (ImageView) findViewById(R.id.lbcyes);
		// Only the confirm and code buttons are routed to onClick from here.
		lbcyes.setOnClickListener(this);
		lbc_check.setOnClickListener(this);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcForgetPwActivity"); //统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcForgetPwActivity"); 	//统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending tick stops the countdown from touching views after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();			
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
			
		// The phone must be non-empty, at least 11 characters and pass utils.isMobileNO. Both
		// passwords must be non-empty, 4 to 16 characters after trimming, and equal. Only then is
		// a code requested, with type "2"; each failed check shows its own toast instead.
		case R.id.lbc_check:
			if(!lbcpw.getText().toString().trim().equals("")
				&&lbcpw.getText().toString().trim().length() >= 11
				&&utils.isMobileNO(lbcpw.getText().toString().trim())){

				if (!lbcokpw.getText().toString().trim().equals("")
						&& !lbcnewpw.getText().toString().trim().equals("")) {
					if (lbcokpw.getText().toString().trim().length() >= 4
							&& lbcokpw.getText().toString().trim().length() <= 16
							&& lbcnewpw.getText().toString().trim().length() >= 4
							&& lbcnewpw.getText().toString().trim().length() <= 16) {
						if (!lbcokpw.getText().toString().trim().equals(lbcnewpw.getText().toString().trim())) {
							toastCommom.ToastShow(getBaseContext(), null,
									"请确保密码输入一致");
						} else {
								getSecurityCode(String.valueOf(2));
						}
					} else {
						toastCommom.ToastShow(getBaseContext(), null,
								"请输入密码4到12位密码");
					}
				} else {
					toastCommom.ToastShow(getBaseContext(), null,
							"密码不能为空");
				}	
			}else{
				toastCommom.ToastShow(getBaseContext(), null,
						"请输入正确格式的手机号码");
			}
			
			break;
		// Uses the same phone check. The code must be exactly 6 characters after trimming, and the
		// passwords 4 to 16 characters and equal. A blank password already fails the length test,
		// so this branch needs no separate empty check.
		case R.id.lbcyes:
			if (!lbcpw.getText().toString().trim().equals("")
					&& lbcpw.getText().toString().trim().length() >= 11
					&& utils.isMobileNO(lbcpw.getText().toString().trim())) {

				if (!lbccheckcode.getText().toString().trim().equals("")
						&& lbccheckcode.getText().toString().trim().length() == 6) {
					if (lbcokpw.getText().toString().trim().length() >= 4
							&& lbcokpw.getText().toString().trim().length() <= 16
							&& lbcnewpw.getText().toString().trim().length() >= 4
							&& lbcnewpw.getText().toString().trim().length() <= 16) {
						if (!lbcokpw.getText().toString().trim().equals(lbcnewpw.getText().toString().trim())) {
							toastCommom.ToastShow(getBaseContext(), null,
									"请确保密码输入一致");
						} else {
							forgetpw();
						}
					} else {
						toastCommom.ToastShow(getBaseContext(), null,
								"请输入密码4到12位密码");
					}
				} else {
					toastCommom.ToastShow(getBaseContext(), null,
							"请输入正确格式的验证码");
				}
			} else {
				toastCommom.ToastShow(getBaseContext(), null,
						"请输入正确格式的手机号码");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Countdown tick interval in milliseconds.
	 */
	private int TIME=1000;
	/**
	 * Ticks left in the countdown; getSecurityCode resets it to UNENABLESECONDS before posting the
	 * first tick.
	 */
	private int seconds;
	Handler handler = new Handler();
	/**
	 * Each run decrements seconds before testing it, so a start of 60 shows 59 on the first tick.
	 * While the value is above zero the code button is hidden and the runnable reposts itself
	 * after TIME ms. At zero the label is cleared and the button shown again, about 60 seconds
	 * after the start.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			try{
				seconds--;
				if (seconds > 0) {
					lbc_time_count.setText(String.valueOf(seconds));
					lbc_check.setVisibility(View.GONE);
					handler.postDelayed(this, TIME);
				} else {
					lbc_time_count.setText("");
					lbc_check.setVisibility(View.VISIBLE);
					handler.removeCallbacks(this);
				}

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			} 
		}
	};
	
	/**
	 * The countdown starts before the request is sent, so the button stays hidden for the full
	 * countdown even if sending fails. Status 0 shows a success toast, status 1 shows the server's
	 * msg, and any other status shows nothing.
	 */
	private void getSecurityCode(final String type){
		seconds=UNENABLESECONDS;
		handler.post(runnable);
		
		RequestParams params = utils.getHeader();
		params.addBodyParameter("number", lbcpw.getText().toString().trim());
		params.addBodyParameter("type", type);
			
		XutilManager.lbcPost(Config.domainName+"/v1/sendmessage", params, new RequestCallBack<String>() {
					
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("responseInfo.result:", responseInfo.result+"");
				JSONObject object = JSON.parseObject(responseInfo.result);
				if(object.getIntValue("status")==0){
					toastCommom.ToastShow(getBaseContext(), null, "验证码发送成功，请查收");
				}else{
					if(1==object.getIntValue("status")){
						toastCommom.ToastShow(getBaseContext(), null, object.getString("msg"));
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				toastCommom.ToastShow(getBaseContext(), null, msg);	
				Log.i("error:", msg+"");
			}
		});
	} 

	/**
	 * Posts the phone, the new password and the code to /v1/forgetpw. On status 0 the returned
	 * userid is stored in UserInfo.userId before getUser_2 runs. Status 1 shows the server's msg;
	 * other statuses are silent.
	 */
	public void forgetpw(){
		RequestParams params = utils.getHeader();
		params.addBodyParameter("number", lbcpw.getText().toString().trim());
	    params.addBodyParameter("passwd",lbcnewpw.getText().toString().trim());
		params.addBodyParameter("code", lbccheckcode.getText().toString());
		XutilManager.lbcPost(Config.domainName+"/v1/forgetpw", params,new RequestCallBack<String>() {
							
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("responseInfo.result:", responseInfo.result+"");
				JSONObject object = JSON.parseObject(responseInfo.result);
				if(object.getIntValue("status")==0){
					UserInfo.userId = object.getString("userid");
					getUser_2();
				}else{
					if(1==object.getIntValue("status")){
						toastCommom.ToastShow(getBaseContext(), null, object.getString("msg"));
					}			
				}	
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("error:", msg+"");
				toastCommom.ToastShow(getBaseContext(), null, msg);
			
			}
		});
	} 	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * The two bounds meet, so the code button is red and enabled only when the text is exactly 11
	 * characters long. Any other length, such as 10 or 12, turns it grey and disables it.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(s.length()>= 11
				&&s.length() <= 11){
			getYzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjian_red));
			getYzm.setEnabled(true);
		}else{
			getYzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjian_gay));
			getYzm.setEnabled(false);

		}
	}


	/**
	 * The camera callbacks required by the base activity do nothing on this screen.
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
		// The header's back action reuses onBackPressed, which also finishes the activity.
		onBackPressed();
	}

	@Override
	public void onNext() {
		
	} 
	/**
	 * Number of ticks in the resend countdown; at a TIME of 1000 ms this gives about 60 seconds.
	 */
	private static final int UNENABLESECONDS=60;
	
	/**
	 * Requests the profile with only the header parameters. Each non-null field is copied into the
	 * static UserInfo fields, so a field the server omits keeps its previous value.
	 */
	private void getUser_2() {
		RequestParams params = utils.getHeader();
		XutilManager.lbcPost(Config.domainName + "/v1/getuser", params, new RequestCallBack<String>() {
							String genderStr;
							@Override
							public void onSuccess(final ResponseInfo<String> responseInfo) {
								Log.i("responseInfo.result:", "getuser="+ responseInfo.result);
								String rspEntity = responseInfo.result;
								JSONObject object = JSON.parseObject(rspEntity);
								Log.i("texssssssss", object.getIntValue("status")+"");
								// Any status other than 0 is ignored here, with no toast and no
								// navigation.
								if (object.getIntValue("status") == 0) {
									LoginBean loginBean = JSON.parseObject(
											rspEntity, LoginBean.class);
									if (loginBean != null) {
										if (loginBean.getUser() != null) {
											Log.i("bean.getUser:",
													"bean.getUser()--"
															+ loginBean.getUser()
																	.toString());
											// The device list is copied only when head is present
											// and the list is non-empty.
											if (loginBean.getUser().getHead() != null) {
												ArrayList<Car> myCar = loginBean
														.getUser().getDevices();
												if ((myCar != null)&& (myCar.size() > 0)) {
													UserInfo.cars = myCar;
													Log.i("mycar", myCar.toString());
												}
												UserInfo.head = loginBean.getUser().getHead();
											}
											if (loginBean.getUser().getNickname() != null) {
												UserInfo.nickname =loginBean.getUser().getNickname();
											}
											if (loginBean.getUser().getSign() != null) {
												UserInfo.sign = loginBean
														.getUser().getSign();
											}
											// Gender code 2 maps to the female label, 1 to the
											// male label and any other value to the unknown label.
											if (loginBean.getUser().getGender() == 2) {
												genderStr = "女";
												UserInfo.gender = genderStr;
											} else if (loginBean.getUser()
													.getGender() == 1) {
												genderStr = "男";
												UserInfo.gender = genderStr;
											} else {
												genderStr = "不祥";
												UserInfo.gender = genderStr;
											}
											if (loginBean.getUser().getBirthday() != null) {
												UserInfo.birthday = loginBean
														.getUser().getBirthday();
											}
											if (loginBean.getUser().getJob() != null) {
												UserInfo.job = loginBean.getUser().getJob();
											}
											// A marital value of 0 leaves UserInfo.marital
											// unchanged. Values 1 and 3 have their own labels, and
											// every other non-zero value is taken as married.
											if (loginBean.getUser().getMarital() != 0) {
												if (loginBean.getUser().getMarital() == 1) {
													UserInfo.marital = "单身";
												} else if (loginBean.getUser().getMarital() == 3) {
													UserInfo.marital = "保密";
												} else {
													UserInfo.marital = "已婚";
												}
											}
										}
									}
									// The credentials are saved whenever status is 0, even if the
									// bean or its user could not be parsed.
									lbcPrefence.setAccount(lbcpw.getText().toString().trim());
									lbcPrefence.setPassword(lbcnewpw.getText().toString().trim());
									toastCommom.ToastShow(getBaseContext(),null, "登录成功");
									// The 100 ms delay lets the toast appear before the main
									// screen opens and this activity finishes.
									new Handler().postDelayed(
											new Runnable() {
												@Override
												public void run() {
													Intent intent = new Intent();
													intent.setClass(LbcForgetPwActivity.this,LbcMainActivity.class);
													startActivity(intent);		
													finish();
													toastCommom.dimiss();
												}
											}, 100);
								}
							}									
							@Override
							public void onFailure(HttpException error, String msg) {
								toastCommom.ToastShow(getBaseContext(), null, msg);
							}
						});
	} 
	
}
