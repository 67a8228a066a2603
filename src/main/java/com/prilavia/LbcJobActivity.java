/*
 * Edits the user's job text. The field is prefilled from the JOB extra, and the header's next
 * action posts the trimmed text to /v1/modifyuserinfo. Only when the server answers with status 0
 * does the screen return RESULT_OK with the new job under the same JOB key and close. Other
 * statuses and network failures are only logged, and the screen stays open for another try.
 */
package com.prilavia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.util.Config;
import com.prilavia.util.utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class LbcJobActivity extends LbcHeadLayoutActivity implements View.OnClickListener {

    private ImageButton btn_back_title;
    private TextView tv_back_title, tv_save_title;

    private EditText et_personalinf0_0502;
    /**
     * One key serves both directions: callers put the current job under it and read the saved job
     * back from the result Intent.
     */
    public static String JOB = "JOB";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LbcJobActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LbcJobActivity");
        MobclickAgent.onPause(this);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.lbcjob;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et_personalinf0_0502 = (EditText) findViewById(R.id.et_personalinf0_0502);
        // Without the extra, getStringExtra gives null and the field starts empty.
        et_personalinf0_0502.setText(getIntent().getStringExtra(JOB));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_back_title:
                finish();
                break;
        }
        if (intent != null)
            startActivity(intent);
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
        // utils.getHeader supplies the base request parameters and only the job is added, so the
        // server gets the field's text without surrounding whitespace.
        RequestParams params = utils.getHeader();
        params.addBodyParameter("job", et_personalinf0_0502.getText().toString().trim());
        XutilManager.lbcPost(Config.domainName+"/v1/modifyuserinfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("responseInfo.result:","birthday:"+responseInfo.result);
                JSONObject UserJson = JSON.parseObject(responseInfo.result);
                // Status 0 is success; any other status falls through silently, with nothing shown
                // to the user.
                if (UserJson.getIntValue("status")==0) {
                    Intent intent = new Intent(LbcJobActivity.this, LbcPersonalInfoActivity.class);
                    // setResult delivers this Intent to whichever activity started this one for a
                    // result; the LbcPersonalInfoActivity component set on it does not change who
                    // receives it. The text is read again here, so edits made while the request
                    // was in flight are what get returned.
                    setResult(RESULT_OK, intent.putExtra(JOB, et_personalinf0_0502.getText().toString().trim()));
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("responseInfo.result:","job:"+msg);
            }

        });
    }

}
