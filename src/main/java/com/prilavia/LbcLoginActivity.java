/*
 * Login screen: it checks the phone number and password locally, posts them to /v1/userlogin and,
 * on success, fills the static UserInfo fields, stores the credentials in LbcPrefence and opens
 * LbcMainActivity. Registration goes through LbcProActivity first; LbcRegisterActivity starts only
 * when that screen returns data for request code 200. Server and network messages appear through
 * one shared ToastCommom, which is dismissed once the main screen has been started. Focus changes
 * on either input field move the cursor to the end of its text.
 */
package com.prilavia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brataro.common.view.RatioWholeImageView;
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

public class LbcLoginActivity extends LbcHeadLayoutActivity implements View.OnClickListener, View.OnFocusChangeListener {

    public static String domainName = "http://203.0.113.10:3000";
    protected String TAG = LbcLoginActivity.class.getName();
    /**
     * One ToastCommom from createToastConfig is reused for every message on this screen, which
     * lets the post-login runnable dismiss the success toast shown earlier.
     */
    protected ToastCommom toastCommom;

    private RatioWholeImageView lbclogo;
    private EditText lbc_account, lbcpw;
    private RatioWholeImageView lbc_login;
    private TextView lbcfindpw;
    private RatioWholeImageView lbc_register;
    private LinearLayout lbcbg;
    private boolean isLogin;
    private LbcPrefence lbcPrefence;
    private RequestParams params;

    @Override
    protected int getLayoutResId() {
        return R.layout.lbc_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toastCommom = ToastCommom.createToastConfig();
        // Registers this activity with LbcApplication.addActivity; what happens with that
        // registration is decided in LbcApplication.
        LbcApplication.addActivity(this);
        lbcPrefence = new LbcPrefence(this);

        lbclogo = (RatioWholeImageView) findViewById(R.id.lbclogo);
        lbc_account = (EditText) findViewById(R.id.lbc_account);
        // Both input fields share this activity as their focus listener; see onFocusChange.
        lbc_account.setOnFocusChangeListener(this);
        lbcpw = (EditText) findViewById(R.id.lbcpw);
        lbcpw.setOnFocusChangeListener(this);
        lbc_login = (RatioWholeImageView) findViewById(R.id.lbc_login);
        lbc_login.setOnClickListener(this);
        lbcfindpw = (TextView) findViewById(R.id.lbcfindpw);
        lbcfindpw.setOnClickListener(this);
        lbc_register = (RatioWholeImageView) findViewById(R.id.lbc_register);
        lbc_register.setOnClickListener(this);
        lbclogo.getDrawable();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LbcLoginActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LbcLoginActivity");
        MobclickAgent.onPause(this);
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
        super.onBackPressed();
        finish();
    }

    @Override
    public void onNext() {

    }

    public void login() {
        // Starts from utils.getHeader and adds the trimmed number and passwd fields; the same
        // trimmed values are saved to preferences after a successful login.
        RequestParams params = utils.getHeader();
        params.addBodyParameter("number", lbc_account.getText().toString().trim());
        params.addBodyParameter("passwd", lbcpw.getText().toString().trim());

        XutilManager.getInstance().lbcPost(Config.domainName + "/v1/userlogin", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("LoginActivity", "LoginActivity=" + responseInfo.result);
                utils.logcat(TAG + ":login+" + responseInfo.result);
                String result = responseInfo.result;
                JSONObject UserJson = JSON.parseObject(result);
                // Status 0 means success, 1 and 2 show the server's "msg", and any other status
                // shows nothing.
                if (UserJson.getIntValue("status") == 0) {
                    utils.logcat(TAG + ":login+status");
                    // Reports the sign-in to MobclickAgent, with the trimmed account as the
                    // profile id.
                    MobclickAgent.onProfileSignIn(lbc_account.getText().toString().trim());
                    LoginBean bean = JSON.parseObject(result, LoginBean.class);
                    if (bean != null && bean.getUser() != null) {
                        Log.i("responseInfo.result:", "bean.getUser()--" + bean.getUser().toString());
                        ArrayList<Car> cars = bean.getUser().getDevices();
                        // Cars are copied only when the list has at least one entry, so a login
                        // that returns no devices leaves any earlier UserInfo.cars in place.
                        if (cars != null && cars.size() > 0) {
                            UserInfo.cars = cars;
                            utils.logcat(TAG + ":login+cars:" + cars.toString());
                        }

                        // String concatenation with "" turns whatever getUserid returns into the
                        // String that UserInfo.userId holds.
                        UserInfo.userId = bean.getUser().getUserid() + "";
                        UserInfo.userType = bean.getUser().getType();
                        UserInfo.userMobile = bean.getUser().getMobile();
                        Log.i("UserInfo", "UserInfo=" + bean.getUser().getUserid() + "-UserInfo.blue_address" + UserInfo.blue_address + "-UserInfo.userType");
                    }
                    // The credentials are stored whenever status is 0, even if the parsed bean or
                    // its user was null.
                    lbcPrefence.setAccount(lbc_account.getText().toString().trim());
                    lbcPrefence.setPassword(lbcpw.getText().toString().trim());
                    Log.i("iiiiiiii", lbcPrefence.getAccount());
                    toastCommom.ToastShow(getBaseContext(), null,"登录成功");
                    // The main screen opens 100 ms after the success toast is shown. finish
                    // removes the login screen, so back from the main screen does not return here,
                    // and the toast is dismissed afterwards.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(LbcLoginActivity.this, LbcMainActivity.class);
                            startActivity(intent);
                            finish();
                            toastCommom.dimiss();
                        }
                    }, 100);

                } else if (1 == UserJson.getIntValue("status")) {
                    toastCommom.ToastShow(getBaseContext(), null, UserJson.getString("msg"));

                } else if (2 == UserJson.getIntValue("status")) {
                    toastCommom.ToastShow(getBaseContext(), null, UserJson.getString("msg"));

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure shows the library's message twice: once through ToastCommom and once
                // as a long system Toast.
                toastCommom.ToastShow(getBaseContext(), null, msg);
                Toast.makeText(LbcLoginActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }


    public void onClick(View v) {
        // A fresh Intent is made for every click; branches that do not navigate leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_back:
                // isLogin chooses between simply closing and going to LbcRegisterActivity; while
                // it holds its default false, this button opens registration and finishes this
                // screen.
                if (isLogin) {
                    finish();
                } else {
                    intent.setClass(this, LbcRegisterActivity.class);
                    this.startActivity(intent);
                    finish();
                    utils.logcat(TAG + ":login+onClick--jump to LbcRegisterActivity:");
                }
                break;
            case R.id.lbc_login:
                Log.i("lbconClick", "lbc_login");
                utils.logcat(TAG + ":login+onClick--lbc_login:");
                // The account must be non-empty after trimming, exactly 11 characters long (the >=
                // 11 and <= 11 bounds) and accepted by utils.isMobileNO; a 10-character entry, for
                // example, stops here with the phone-format message.
                if (!"".equals(lbc_account.getText().toString().trim()) && lbc_account.getText().length() >= 11 && lbc_account.getText().length() <= 11 && utils.isMobileNO(lbc_account.getText().toString().trim())) {
                    // The trimmed password must be 4 to 16 characters long: "abc" (3) shows the
                    // length message, while "abcd" (4) goes on to login.
                    if (!"".equals(lbcpw.getText().toString().trim()) && lbcpw.getText().toString().trim().length() >= 4 && lbcpw.getText().toString().trim().length() <= 16) {
                        login();
                    } else {
                        toastCommom.ToastShow(getBaseContext(), null, "请输入密码4到16位密码");
                    }
                } else {
                    toastCommom.ToastShow(getBaseContext(), null, "请输入正确格式的手机号码");
                }
                break;
            case R.id.lbcfindpw:
                Log.i("lbconClick", "lbc_login");
                utils.logcat(TAG + ":login+onClick--lbcfindpw:");
                intent.setClass(this, LbcForgetPwActivity.class);
                this.startActivity(intent);
                utils.logcat(TAG + ":login+onClick--jump to LbcForgetPwActivity:");
                break;

            // Registration first shows the agreement page; onActivityResult opens the registration
            // screen afterwards.
            case R.id.lbc_register:
                Log.i("lbconClick", "lbc_login");
                showLbcProActivity();
                break;
        }
    }


    private void showLbcProActivity() {
        Intent intent = new Intent(this, LbcProActivity.class);
        // LbcProActivity receives the keys "titel", "url" and "next": the title is entry 2 of
        // urltitle and the next label is lbcbook_agree.
        intent.putExtra("titel", getResources().getStringArray(R.array.urltitle)[2]);
        intent.putExtra("url", Config.protocol);
        intent.putExtra("next", getResources().getString(R.string.lbcbook_agree));
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 200 that carries an Intent opens registration, whatever its
        // resultCode. A result without data, such as backing out of LbcProActivity with no
        // setResult, does nothing.
        if (data != null) {
            if (requestCode == 200) {
                Intent intent = new Intent(this, LbcRegisterActivity.class);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Puts the cursor at the end of the field's text both when it gains and when it loses
        // focus; the cast holds because this listener is set only on the two EditTexts.
        Selection.setSelection(((EditText) v).getText(), ((EditText) v).getText().length());
    }

}
