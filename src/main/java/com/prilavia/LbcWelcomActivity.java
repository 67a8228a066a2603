/*
 * Entry screen that decides where the app goes next. With no network it shows a ZxingScanDialog
 * whose cancel closes the screen. Otherwise it reads LbcPrefence: when isFirst is false it opens
 * LbcLoadActivity after 2 seconds. When the stored account or password is empty it opens
 * LbcLoginActivity at once. If not, login() posts the saved credentials and copies the user data
 * into static UserInfo fields. It then opens LbcMainActivity on status 0 or LbcLoginActivity on
 * status 2. Each onResume logs a JSON summary of device identifiers.
 */
package com.prilavia;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.bean.Car;
import com.prilavia.bean.LoginBean;
import com.prilavia.fragment.ZxingScanDialog;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.util.Config;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;
import com.prilavia.view.ToastCommom;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LbcWelcomActivity extends LbcHeadLayoutActivity implements
        ZxingScanDialog.IPicModeSelectListener {

    private int statusBarHeight;
    /**
     * Set only in the online branch of initView; login() reads it, so login must not run before
     * that branch.
     */
    private LbcPrefence lbcPrefence;
    private HttpUtils http;
    private RequestParams params;
    private ToastCommom toastCommom;

    String TAG = LbcWelcomActivity.class.getName();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LbcWelcomActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        
        // getDeviceInfo returns null when it fails, so this may log null.
        utils.logcat(getDeviceInfo(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LbcWelcomActivity");
        MobclickAgent.onPause(this);
    }

    public void login() {

        // This local params hides the field of the same name; only the local one is sent.
        RequestParams params = utils.getHeader();
        params.addBodyParameter("number", lbcPrefence.getAccount());
        params.addBodyParameter("passwd", lbcPrefence.getPassword());
        XutilManager.getInstance().lbcPost(Config.domainName + "/v1/userlogin", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Log.i("LoginActivity", "LoginActivity=" + responseInfo.result);
                        utils.logcat(TAG + ":" + responseInfo.result);

                        String response = responseInfo.result;
                        JSONObject user = JSON.parseObject(response);
                        // getIntValue gives 0 when "status" is absent, which is taken as a
                        // successful login.
                        int status = user.getIntValue("status");
                        if (status == 0) {
                            // The same reply is parsed again, this time into LoginBean, to reach
                            // the nested user object.
                            LoginBean bean = JSON.parseObject(response, LoginBean.class);
                            if (bean != null && bean.getUser() != null) {
                                Log.i("responseInfo.result:", "bean.getUser()--" + bean.getUser().toString());

                                ArrayList<Car> temp = bean.getUser().getDevices();
                                // UserInfo.cars is replaced only by a non-empty list; a null or
                                // empty devices list keeps whatever was stored before.
                                if (temp != null && temp.size() > 0) {
                                    UserInfo.cars = temp;
                                }

                                // Appending "" turns the numeric user id into the String that
                                // UserInfo.userId holds.
                                UserInfo.userId = bean.getUser().getUserid() + "";
                                UserInfo.userType = bean.getUser().getType();
                                UserInfo.authstatus = bean.getUser().getStatus();
                                UserInfo.userMobile = bean.getUser().getMobile();
                                Log.i("UserInfo", "UserInfo=" + bean.getUser().getUserid() + "-UserInfo.blue_address" + UserInfo.blue_address + "-UserInfo.userType");
                            }
                            toastCommom.ToastShow(getBaseContext(), null, "登录成功");

                            // The 100 ms delay lets the success toast appear before the main
                            // screen replaces this one.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.setClass(LbcWelcomActivity.this, LbcMainActivity.class);
                                    startActivity(intent);
                                    LbcWelcomActivity.this.finish();
                                    toastCommom.dimiss();
                                }
                            }, 100L);

                        } else if (1 == status) {
                            toastCommom.ToastShow(getBaseContext(), null, user.getString("msg"));
                            utils.logcat(user.getString("msg"));
                        } else if (2 == status) {
                            toastCommom.ToastShow(getBaseContext(), null, user.getString("msg"));
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.setClass(LbcWelcomActivity.this, LbcLoginActivity.class);
                                    startActivity(intent);
                                    LbcWelcomActivity.this.finish();
                                    toastCommom.dimiss();
                                }
                            }, 100L);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure the screen stays open with the error text; nothing
                        // retries the login.
                        toastCommom.ToastShow(getBaseContext(), null, msg);
                        utils.logcat(msg);
                    }
                }
        );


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
    protected int getLayoutResId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    	toastCommom = ToastCommom.createToastConfig();
    	// isNetEnabled comes from the base class. Without a connection no preference is read and
    	// no login is tried.
    	if(!isNetEnabled()){
    		ZxingScanDialog f = ZxingScanDialog.newInstance("无网络");
    		f.setiPicModeSelectListener(this);
    		f.show(getSupportFragmentManager(),"ZxingScanDialog");
    	}else{
            lbcPrefence = new LbcPrefence(LbcWelcomActivity.this);
            // When isFirst is false, the next screen is LbcLoadActivity, opened after a 2000 ms
            // pause.
            if (!lbcPrefence.isFirst()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(LbcWelcomActivity.this, LbcLoadActivity.class);
                        startActivity(intent);
                        LbcWelcomActivity.this.finish();
                    }
                }, 2000);
            } else {
                // An empty saved account or password skips the network call and goes straight to
                // manual login.
                if (lbcPrefence.getAccount().equals("") || lbcPrefence.getPassword().equals("")) {
                    Intent intent = new Intent(LbcWelcomActivity.this, LbcLoginActivity.class);
                    startActivity(intent);
                    LbcWelcomActivity.this.finish();
                } else {

                    login();

                }
            }
            
    	}
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDialogCancle(ZxingScanDialog dialog) {
    	// Cancelling the no-network dialog closes both the dialog and this screen.
    	dialog.dismiss();
    	finish();
    }


    /**
     * Builds the JSON with "mac" set to the raw Wi-Fi MAC. "device_id" takes the telephony device
     * id, or the MAC when that is empty, or ANDROID_ID when both are empty. Any exception, such as
     * a missing permission, prints the stack trace and returns null.
     */
    public static String getDeviceInfo(Context context) {
    	String json = null;
    	try{
    		org.json.JSONObject json_ = new org.json.JSONObject();
    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    		 String device_id = tm.getDeviceId();
    		 WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    		 String mac = wifi.getConnectionInfo().getMacAddress();
    		 json_.put("mac", mac);
    		 if( TextUtils.isEmpty(device_id) ){
    		 device_id = mac;
    		 }
    		 if( TextUtils.isEmpty(device_id) ){
    		 device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); }
    		 json_.put("device_id", device_id); 
    		 json = json_.toString();
    	  
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return json;
    }
    
}
