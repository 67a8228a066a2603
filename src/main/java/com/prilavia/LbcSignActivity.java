/*
 * Edits the user's signature. initView fills a 20-character field from the SIGN extra, and the
 * header's save action (onNext) posts the trimmed text to the modifyuserinfo endpoint. On status 0
 * it returns the same text to the caller under SIGN with RESULT_OK. Any other status, or a network
 * failure, shows the server's message and keeps the screen open.
 */
package com.prilavia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.util.Config;
import com.prilavia.util.utils;
import com.prilavia.view.ToastCommom;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class LbcSignActivity extends LbcHeadLayoutActivity {
    /**
     * Extra key used both for the incoming signature and for the result handed back to the caller.
     */
    public static String SIGN = "SIGN";

	private EditText et_personalinfo_0202;

	private TextView tv_back_title;

	private ImageButton btn_back_title;

	private TextView tv_save_title;

	private EditText lbc_signick;

	private String mSign;

	private ToastCommom toastCommom;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcSignActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcSignActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.lbcnicksignname;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	    // createToastConfig is static (the welcome screen calls it on the class), so calling it
	    // through the still-null field does not dereference it.
	    toastCommom=toastCommom.createToastConfig();
		initHeader(true, getResources()
				.getString(R.string.lbcsign), getResources()
				.getString(R.string.lbcsave), true);
		lbc_signick = (EditText) findViewById(R.id.lbc_signick);
		// Length filters also apply to setText, so an incoming SIGN longer than 20 characters is
		// cut to 20 on the next line.
		lbc_signick.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		// A missing extra gives null, which the EditText shows as an empty field.
		lbc_signick.setText(getIntent().getStringExtra(SIGN));
	}

	private void init() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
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
		uploadsing();
	}

    private void uploadsing() {
        // Starts from the shared request parameters from utils.getHeader and adds only the sign
        // field.
        RequestParams params = utils.getHeader();
        params.addBodyParameter("sign", lbc_signick.getText().toString().trim());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Config.domainName + "/v1/modifyuserinfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.i("responseInfo.result:", "nickname:" + responseInfo.result);
                JSONObject user = JSON.parseObject(responseInfo.result);
                // fastjson's getIntValue yields 0 for a missing key, so a reply without "status"
                // is treated as success.
                int status = user.getIntValue("status");

                if (status == 0) {
                    toastCommom.ToastShow(getBaseContext(), null, "保存成功");

                    // The 100 ms delay lets the toast appear before the screen closes; the field
                    // is read again at that moment.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(LbcSignActivity.this, LbcPersonalInfoActivity.class);
                            setResult(RESULT_OK, intent.putExtra(SIGN, lbc_signick.getText().toString().trim()));
                            finish();
	                        toastCommom.dimiss();
                        }
                    }, 100L);
                } else {
                    toastCommom.ToastShow(getBaseContext(), null, user.getString("msg"));
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Shows the library's failure text and keeps the screen open so the user can
                // retry.
                toastCommom.ToastShow(getBaseContext(), null, msg);

            }
        });
    }
}
