/*
 * Runs a dealer sign-up form: it checks the input, asks the server to send an SMS code, and posts
 * the registration. Asking for a code starts a countdown; a Handler reposts runnable every TIME ms
 * and hides the send button until seconds reaches 0. The area picker writes a space-separated
 * "province city district" text into lbclocation. agentregister splits that text again before
 * posting it with the other fields. When the server reports success, the user fields and saved
 * credentials are updated and the main screen is opened in place of the host activity.
 */
package com.prilavia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.LbcMainActivity;
import com.prilavia.R;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.util.Config;
import com.prilavia.util.ToastUtil;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;
import com.prilavia.view.wheel.AreaListPicker;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class LbcDealerFragment extends Fragment implements
		android.view.View.OnClickListener {
	private EditText lbcphonenum;
	private EditText lbcpwnum;
	private EditText lbcdealername;
	private EditText lbclegalpersonname;
	private TextView lbclocation;
	private EditText lbcfulladdress;
	private EditText lbctelephone;
	private EditText lbcverifycode;
	private ImageView lbc_check;
	private TextView lbc_time_count;
	private ImageView lbcyes;

	/**
	 * Length of the countdown. A request posts runnable at once with seconds at 60, and each run
	 * subtracts one before showing the value. Runs therefore show 59 down to 1 about once a
	 * second, and the run at about 59 seconds sees 0, clears the text and shows the button again.
	 */
	private static final int UNENABLESECONDS = 60;
	private int seconds;
	private int TIME = 1000;
	Handler handler = new Handler();
	/**
	 * The try block only prints exceptions, so a failing run stops the countdown without crashing
	 * and without reposting.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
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
	private LbcPrefence lbcPrefence;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// LbcPrefence is built from the attach context and is used only after a successful
		// registration.
		lbcPrefence = new LbcPrefence(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.lbcdealerlayout, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		lbcphonenum = (EditText) view.findViewById(R.id.lbcphonenum);
		lbcpwnum = (EditText) view.findViewById(R.id.lbcpwnum);
		lbcdealername = (EditText) view.findViewById(R.id.lbcdealername);
		lbclegalpersonname = (EditText) view
				.findViewById(R.id.lbclegalpersonname);
		lbclocation = (TextView) view.findViewById(R.id.lbclocation);
		lbcfulladdress = (EditText) view.findViewById(R.id.lbcfulladdress);
		lbc_time_count = (TextView) view.findViewById(R.id.lbc_time_count);
		lbctelephone = (EditText) view.findViewById(R.id.lbctelephone);
		lbcverifycode = (EditText) view.findViewById(R.id.lbcverifycode);
		lbc_check = (ImageView) view.findViewById(R.id.lbc_check);
		lbcyes = (ImageView) view.findViewById(R.id.lbcyes);

		lbclocation.setOnClickListener(this);
		lbc_check.setOnClickListener(this);
		lbcyes.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcDealerFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcDealerFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any pending countdown run, so none touches the views after the fragment is
		// destroyed.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lbclocation:
			showAddress(lbclocation);
			break;
		case R.id.lbc_check:
			// A code request needs the whole form filled in, not just the phone number, and a
			// number that passes utils.isMobileNO.
			if (isNull()) {
				ToastUtil.show(getActivity(), "必填项不能为空");
			} else if (!utils.isMobileNO(lbcphonenum.getText().toString())) {
				ToastUtil.show(getActivity(), "请输入正确手机号");
			} else {
				// Type "1" is the only code type sent from this screen.
				getSecurityCode(String.valueOf(1));
			}
			break;
		case R.id.lbcyes:
			if (isNull()) {
				ToastUtil.show(getActivity(), "必填项不能为空");
			} else if (!utils.isMobileNO(lbcphonenum.getText().toString())) {
				ToastUtil.show(getActivity(), "请输入正确手机号");
			} else if (isCheckCode()) {
				ToastUtil.show(getActivity(), "必填项不能为空");
			} else {
				agentregister();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True when any of the seven form fields is exactly empty. Text made only of spaces counts as
	 * filled, and the code field is checked separately.
	 */
	boolean isNull() {
		return (lbcphonenum.getText().toString().equals("")
				|| lbcpwnum.getText().toString().equals("")
				|| lbcdealername.getText().toString().equals("")
				|| lbclegalpersonname.getText().toString().equals("")
				|| lbclocation.getText().toString().equals("")
				|| lbcfulladdress.getText().toString().equals("") || lbctelephone
					.getText().toString().equals(""));
	}

	boolean isCheckCode() {
		return ("".equals(lbcverifycode.getText().toString()));
	}

	/**
	 * 发送短信验证码并开始倒计时
	 * 
	 * @param type
	 *            验证码类型
	 */
	private void getSecurityCode(String type) {
		Log.i("lbclocation", ""
				+ lbclocation.getText().toString().indexOf(" "));
		// The countdown starts before the request is sent and runs to the end whatever the server
		// answers.
		lbc_time_count.setVisibility(View.VISIBLE);
		seconds = UNENABLESECONDS;// 设置的时间
		handler.post(runnable);
		RequestParams params = new RequestParams();
		params.addBodyParameter("number", lbcphonenum.getText().toString()
				.trim());
		params.addBodyParameter("type", type);
		XutilManager.lbcPost(Config.domainName + "/v1/sendmessage", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("responseInfo.result:", responseInfo.result + "");
						if (getActivity() == null) {
							return; // the screen was left before the answer
						}
						JSONObject data = JSON.parseObject(responseInfo.result);
						// Status 0 means the code was sent. Statuses 1 and -1 show the server's
						// msg, and any other status shows nothing.
						if (data.getIntValue("status") == 0) {
							ToastUtil.show(getActivity(), "验证码发送成功，请查收");
						} else if (1 == data.getIntValue("status")) {
							Toast.makeText(getActivity(), data.getString("msg")
									+ "", Toast.LENGTH_LONG).show();
						} else if (-1 == data.getIntValue("status")) {
							Toast.makeText(getActivity(), data.getString("msg")
									+ "", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Without an activity there is no context for a toast, so late failures
						// are dropped.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG)
								.show();
					}
				});

	}

	private String province;
	private String city;
	protected String district;
	private AreaListPicker areaPicker; // 弹层

	/**
	 * 地址
	 * 
	 * @param address
	 */
	private void showAddress(final TextView address) {
		// Any picker that is still open is cancelled first, so only one is ever on screen.
		if (areaPicker != null) {
			areaPicker.cancel();
		}

		areaPicker = new AreaListPicker(getActivity(), null,
				new AreaListPicker.CallBackDialog() {

					@Override
					public void calBackDialog(String _dateStr) {
						address.setText(_dateStr);
						// The picked text must contain at least one space. With exactly one, as in
						// "A B", A becomes both province and city and B the district. With two or
						// more, as in "P C D", P is the province, the text between the first and
						// last space is the city, and the part after the last space is the
						// district.
						if (1 == isSpace(_dateStr)) {
							province = _dateStr.subSequence(
									0,
									_dateStr.indexOf(" "))
									.toString();
							city = province;
							district = _dateStr.subSequence(
									_dateStr.lastIndexOf(" ") + 1,
									_dateStr.length()).toString();
							Log.i("lbclocation", "province-" + province
									+ "-city-" + city + "-district-"
									+ district);
						} else {
							province = _dateStr.subSequence(
									0,
									_dateStr.indexOf(" "))
									.toString();
							city = _dateStr.subSequence(_dateStr.indexOf(" ") + 1,
									_dateStr.lastIndexOf(" ")).toString();
							district = _dateStr.subSequence(
									_dateStr.lastIndexOf(" ") + 1,
									_dateStr.length()).toString();
							Log.i("lbclocation", "province-" + province
									+ "-city-" + city + "-district-"
									+ district);
						}
					}
				});
		areaPicker.open();

	}

	void agentregister() {
		Log.i("lbclocation", ""
				+ lbclocation.getText().toString().indexOf(" "));
		// The location is split again from the displayed text, so the values sent always match
		// what the user sees. The space rules are the same as in showAddress.
		String location = lbclocation.getText().toString();
		
		if (1 == isSpace(location)) {
			province = location.subSequence(0, location.indexOf(" "))
					.toString();
			city = province;
			district = location.subSequence(location.lastIndexOf(" ") + 1,
					location.length()).toString();
			Log.i("lbclocation", "province-" + province + "-city-" + city
					+ "-district-" + district);
		} else {
			province = location.subSequence(0,
					location.indexOf(" ")).toString();
			city = location.subSequence(location.indexOf(" ") + 1,
					location.lastIndexOf(" ")).toString();
			district = location.subSequence(
					location.lastIndexOf(" ") + 1,
					location.length()).toString();
			Log.i("lbclocation", "province-" + province + "-city-" + city+ "-district-"+ district);
		}
		RequestParams params = new RequestParams();
		// Each registration request carries client and device headers from UserInfo plus the
		// current time in milliseconds.
		params.addHeader("Cversion", UserInfo.cVersion);
		params.addHeader("User-Agent", UserInfo.user_agent);
		params.addHeader("Imei", UserInfo.imei);
		params.addHeader("Platform", UserInfo.Platform);
		params.addHeader("Opertaion", UserInfo.Opertaion);
		params.addHeader("Deviceid", UserInfo.Deviceid);
		params.addHeader("Timestamp",
				String.valueOf(System.currentTimeMillis()));
		params.addHeader("Network", UserInfo.networkType);
		params.addBodyParameter("number", lbcphonenum.getText().toString()
				.trim());
		params.addBodyParameter("passwd", lbcpwnum.getText().toString().trim());
		params.addBodyParameter("code", lbcverifycode.getText().toString()
				.trim());
		params.addBodyParameter("name", lbcdealername.getText().toString()
				.trim());
		params.addBodyParameter("province", province);
		params.addBodyParameter("city", city);
		params.addBodyParameter("district", district);
		params.addBodyParameter("address", lbcfulladdress.getText().toString()
				.trim());
		params.addBodyParameter("contact", lbclegalpersonname.getText()
				.toString().trim());
		params.addBodyParameter("contact_tel", lbctelephone.getText()
				.toString().trim());
		XutilManager.lbcPost(Config.domainName + "/v1/agentregister", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("responseInfo.result:", responseInfo.result + "");
						JSONObject data = JSON.parseObject(responseInfo.result);
						if (data.getIntValue("status") == 0) {
							// On success the user id, type and auth status are stored in UserInfo
							// and the account and password are saved before the activity check.
							// Login state is therefore kept even if the screen was left before the
							// answer arrived.
							UserInfo.userId = data.getString("userid");
							UserInfo.userType = data.getInteger("usertype");
							UserInfo.authstatus = data
									.getInteger("authstatus");
							lbcPrefence.setAccount(lbcphonenum.getText()
									.toString().trim());
							lbcPrefence.setPassword(lbcpwnum.getText()
									.toString().trim());
							if (getActivity() == null) {
								return; // the screen was left before the answer
							}
							Toast.makeText(getActivity(), "登录成功",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									LbcMainActivity.class);
							startActivity(intent);
							// The host activity is finished after the main screen starts, so going
							// back does not return to the form.
							getActivity().finish();
						} else if (getActivity() == null) {
							return;
						} else if (1 == data.getIntValue("status")) {
							Toast.makeText(getActivity(), data.getString("msg")
									+ "", Toast.LENGTH_LONG).show();
						} else if (-1 == data.getIntValue("status")) {
							Toast.makeText(getActivity(), data.getString("msg")
									+ "", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG)
								.show();
					}
				});
	}
	
	/**
	 * Counts space characters, so "P C D" gives 2 and "A B" gives 1. The callers use a result of
	 * exactly 1 to pick the two-part split.
	 */
	int isSpace(String str){
		int sum = 0;
		for (int i = 0; i < str.length(); i++) {
			if(' ' == str.charAt(i)){
				sum ++;
				Log.i("isSpace", "isSpace" + sum);
			}
		}
		return sum;
	} 
}
