/*
 * Registers a new account from a phone number, password and SMS code. The send-code button checks
 * the phone and password, then getSecurityCode starts a countdown runnable on the shared handler
 * and posts the number to the send-message endpoint. The submit button also requires the agreement
 * checkbox and a six-character code before register posts all three fields. On status 0, register
 * stores the returned user id and type in UserInfo, saves the account and password to LbcPrefence,
 * and opens the main activity. The handler and runnable are fields so that onDestroy can cancel a
 * running countdown.
 */
package com.prilavia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.LbcMainActivity;
import com.prilavia.LbcProActivity;
import com.prilavia.R;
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

public class LbcUserRegisterFragment extends Fragment implements
		View.OnClickListener, TextWatcher,ZxingScanDialog.IPicModeSelectListener {
	/**
	 * lbcpw holds the phone number, lbcnewpw the password and lbccheckcode the SMS code; the
	 * network callbacks read these fields again, so whatever they contain when the answer arrives
	 * is what gets saved.
	 */
	private EditText lbcpw,lbcnewpw,lbccheckcode;
	private TextView lbc_time_count;
	private EditText lbc_et_pw, lbc_et_phone;
	private EditText lbc_et_code;
	private CheckBox lbcbook;
	private ImageView lbc_check,lbcyes;
	/**
	 * Remaining countdown seconds, reset to UNENABLESECONDS by getSecurityCode and lowered by one
	 * on each runnable run.
	 */
	private int seconds;
	private CountDownTimer timer;
	private Button lbc_getYzm;
	private TextView lbcpl;
	private LbcPrefence lbcPrefence;
	private ToastCommom toastCommom;
	private static final int UNENABLESECONDS = 60;
	/**
	 * Request code for the agreement page; it is static, so every instance shares it.
	 */
	private static int protocolcode = 0;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Preference store used after a successful registration to save the account and password;
		// it is created here because it needs the activity.
		lbcPrefence = new LbcPrefence(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		toastCommom = ToastCommom.createToastConfig();
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.lbcuserregister, null);
		initView(view);
		return view;
	}

	void initView(View v)
	{
		lbcpw=(EditText) v.findViewById(R.id.lbcpw);
		lbcnewpw=(EditText) v.findViewById(R.id.lbcokpw);
		lbccheckcode=(EditText) v.findViewById(R.id.lbccheckcode);
		lbc_check=(ImageView) v.findViewById(R.id.lbc_check);
		lbc_time_count=(TextView) v.findViewById(R.id.lbc_time_count);
		lbcyes=(ImageView) v.findViewById(R.id.lbcyes);
		lbcbook=(CheckBox) v.findViewById(R.id.lbcbook);
		lbcpl=(TextView) v.findViewById(R.id.lbcpl);
		lbcyes.setOnClickListener(this);
		lbc_check.setOnClickListener(this);
		SpannableStringBuilder style=new SpannableStringBuilder(lbcpl.getText().toString());
		ForegroundColorSpan redSpan=new ForegroundColorSpan(getResources().getColor(R.color.pw_register));
		// Colours the last nine characters of lbcpl's text, and the whole view opens the agreement
		// page when clicked; the layout text must be at least nine characters long, or setSpan
		// throws.
		style.setSpan(redSpan, lbcpl.getText().toString().length()-9, lbcpl.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		lbcpl.setText(style);
		lbcpl.setOnClickListener(this);
	}

	/**
	 * 记录fragment界面
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcUserRegisterFragment");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcUserRegisterFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a pending countdown tick so it cannot touch the views after the fragment is
		// destroyed.
		handler.removeCallbacks(runnable);
	}

	/*
	 * layout entry(non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lbc_check:						
				// Rejects trimmed input that is empty, shorter than 11 characters or refused by
				// utils.isMobileNO; submit repeats the same check.
				if (lbcpw.getText().toString().trim().equals("")||lbcpw.getText().toString().trim().length()<11||!utils.isMobileNO(lbcpw.getText().toString().trim())) {
					toastCommom.ToastShow(
							getActivity(),
							null,
							"请输入正确格式的手机号码");
					return;
				}
				if(lbcnewpw.getText().toString().trim()==null&&lbcnewpw.getText().toString().trim().equals(""))
				{
					toastCommom.ToastShow(
							getActivity(),
							null,
							"密码不能为空");
					return;
				}
				// The trimmed password must be 4 to 16 characters long, so "abc" fails and "abcd"
				// passes.
				if(lbcnewpw.getText().toString().trim().length()<4||lbcnewpw.getText().toString().trim().length()>16)
				{
					toastCommom.ToastShow(
							getActivity(),
							null,
							"请输入密码4到16位密码");
					return;
				}
				// Sends "1" as the type of the code request.
				getSecurityCode(String.valueOf(1));
			break;
		case R.id.lbcyes:
			// If the agreement checkbox is unticked, submit only shows the reminder dialog, which
			// onDialogCancle closes.
			if(lbcbook.isChecked())
			{
				if (lbcpw.getText().toString().trim().equals("")||lbcpw.getText().toString().trim().length()<11||!utils.isMobileNO(lbcpw.getText().toString().trim())) {
					toastCommom.ToastShow(
							getActivity(),
							null,
							"请输入正确格式的手机号码");
					return;
				}
				if (lbcpw.getText().toString().trim().equals(UserInfo.userMobile != null ? UserInfo.userMobile
						: "")) {
					toastCommom.ToastShow(
							getActivity(),
							null,
							"密码不能为空");
				}
				if(lbcnewpw.getText().toString().trim().equals(""))
				{
					toastCommom.ToastShow(
							getActivity(),
							null,
							"密码不能为空");
					return;
				}
				if(lbcnewpw.getText().toString().trim().length()<4||lbcnewpw.getText().toString().trim().length()>16)
				{
					toastCommom.ToastShow(
							getActivity(),
							null,
							"请输入密码4到16位密码");
					return;
				}
				if(lbccheckcode.getText().toString().trim().equals(""))
				{
					toastCommom.ToastShow(
							getActivity(),
							null,
							"验证码不能为空");
					return;
				}
				// Both bounds reject, so the code must be exactly six characters; "12345" and
				// "1234567" both fail.
				if(lbccheckcode.getText().toString().trim().length()<6||lbccheckcode.getText().toString().trim().length()>6)
				{
					toastCommom.ToastShow(
							getActivity(),
							null,
							"请输入正解的6位验证码");
					return;
				}
				// Reached only after every check above has passed.
				register("0");
			}
			else
			{
				 ZxingScanDialog dialog = ZxingScanDialog.newInstance("请阅读并选择《萝卜车用户协议》");
			        dialog.setiPicModeSelectListener(this);
			        dialog.show(getChildFragmentManager(), "ZxingScanDialog");
			}

			break;
		case R.id.lbcpl:
			final Intent intent1 = new Intent(getActivity(),LbcProActivity.class);
			// The page title is the third entry of R.array.urltitle and the address is
			// Config.protocol, passed under the keys "titel" and "url".
			intent1.putExtra("titel", getResources().getStringArray(R.array.urltitle)[2]);
			intent1.putExtra("url", Config.protocol);
			startActivityForResult(intent1, protocolcode);
			break;
		default:
			break;
		}
	}



	/*
	 * editText listener(non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 * int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence chars, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence chars, int arg1, int arg2, int arg3) {

	}

	@Override
	public void afterTextChanged(Editable edit) {

	}

	/**
	 * register, then sign in on success
	 */
	private void register(String type) {
		// Starts from the common header params from utils.getHeader and adds the number, code and
		// password as body fields.
		RequestParams params = utils.getHeader();
		params.addBodyParameter("number",
				lbcpw.getText().toString().trim());
		params.addBodyParameter("code",
				lbccheckcode.getText().toString().trim());
		params.addBodyParameter("passwd",
				lbcnewpw.getText().toString().trim());
		XutilManager.lbcPost(Config.domainName+"/v1/userregister", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Log.i("responseInfo.result:", responseInfo.result
								+ "");
						JSONObject jsonObject = JSON
								.parseObject(responseInfo.result);
						// Status 0 means success; statuses 1 and -1 show the server's msg, and any
						// other status shows nothing.
						if (jsonObject.getIntValue("status") == 0) {
							MobclickAgent.onProfileSignIn(lbcpw.getText().toString().trim());
								// UserInfo fields are static, so the id and type stay available to
								// later screens in the same process.
								UserInfo.userId = jsonObject
										.getString("userid");
								UserInfo.userType = jsonObject
										.getInteger("usertype");

								// Saves the trimmed field text as it is when the answer arrives,
								// not as it was when submit was pressed.
								lbcPrefence.setAccount(lbcpw.getText().toString().trim());
								lbcPrefence.setPassword(lbcnewpw.getText().toString().trim());
								toastCommom.ToastShow(
										getActivity(),
										null,
										"登录成功");
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										if (getActivity() == null) {
											return; // the screen was left before the answer
										}
										Intent intent = new Intent();
										intent.setClass(
												getActivity(),
												LbcMainActivity.class);
										startActivity(intent);
										// Finishing after starting the main activity takes the
										// register screen off the back stack.
										getActivity().finish();
										toastCommom
												.dimiss();

									}
								}, 100);

						} else if (1 == jsonObject
								.getIntValue("status")) {
							toastCommom.ToastShow(
									getActivity(),
									null,jsonObject.getString("msg"));
						} else if (-1 == jsonObject
								.getIntValue("status")) {
							toastCommom.ToastShow(
									getActivity(),
									null,jsonObject.getString("msg"));

						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						// A network failure shows the message supplied by the HTTP library.
						toastCommom.ToastShow(getActivity(),
								null, msg);

					}
				});
	}

	/**
	 * 获取验证码
	 */
	private void getSecurityCode(String type) {
		// The countdown starts before the request is sent and keeps running even if sending fails,
		// so the button stays hidden for the full period.
		seconds = UNENABLESECONDS;
		handler.post(runnable);
		RequestParams params = utils.getHeader();
		params.addBodyParameter("number",
				lbcpw.getText().toString()
						.trim());
		params.addBodyParameter("type", type);
		XutilManager.lbcPost(Config.domainName+"/v1/sendmessage", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {

						Log.i("responseInfo.result:", responseInfo.result
								+ "");
						JSONObject jsonObject = JSON
								.parseObject(responseInfo.result);
						if (jsonObject.getIntValue("status") == 0) {
							toastCommom.ToastShow(getActivity(), null, "验证码发送成功，请查收");
						}
						else if (1 == jsonObject
								.getIntValue("status")) {
							toastCommom.ToastShow(
									getActivity(),
									null,jsonObject.getString("msg"));
						} else if (-1 == jsonObject
								.getIntValue("status")) {
							toastCommom.ToastShow(
									getActivity(),
									null,jsonObject.getString("msg"));

						}

					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						toastCommom.ToastShow(getActivity(),
								null, msg);
					}
				});
	}

	/**
	 * Tick interval of the countdown, in milliseconds.
	 */
	private int TIME = 1000;
	/**
	 * Created together with the fragment, so it posts to the looper of the thread that constructs
	 * the fragment.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Trace: seconds starts at 60, so the first run shows 59 and hides lbc_check. Each
				// later run, one second apart, shows one less. The run that reaches 0 clears the
				// text and shows the button again, about 59 seconds after the request.
				seconds -= 1;
				if (seconds > 0) {
					lbc_time_count.setText(String.valueOf(seconds));
					lbc_check.setVisibility(View.GONE);
					handler.postDelayed(this, TIME);
				} else if (seconds <= 0) {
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
	@Override
	public void onDialogCancle(ZxingScanDialog dialog) {
		dialog.dismiss();
	}
}
