/*
 * Asks the server for a recharge order for the amount typed in and, for the Alipay type, passes
 * that order to the Alipay SDK, reporting the outcome with a toast. A click on the recharge button
 * calls recharge(PAY_ALI), which posts type and money to /v1/recharge. On status 0 a background
 * thread runs PayTask.pay and sends the raw result string to mHandler under SDK_PAY_FLAG, where
 * PayResult reads its status. PAY_WX and PAY_BH have no branch, so a successful reply for them
 * starts nothing.
 */
package com.prilavia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.pay.Base64;
import com.prilavia.pay.PayResult;
import com.prilavia.util.Config;
import com.prilavia.util.utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class LbcPayActivity extends LbcHeadLayoutActivity implements View.OnClickListener {

    /**
     * Tags payment-result messages so handleMessage can tell them from any other message.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * These codes are sent to the server as the "type" parameter; the button only ever uses
     * PAY_ALI.
     */
    public final static int PAY_ALI = 1;
    public final static int PAY_WX = 2;
    public final static int PAY_BH = 3;

    /**
     * Created during activity construction on the main thread, so the toasts below run on the UI
     * thread even though the payment runs elsewhere.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" shows the success toast and "8000" the result-being-confirmed
                    // toast; every other value, including null, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	Toast.makeText(LbcPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(LbcPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LbcPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private EditText lbpaycnumber;
    private Button lbcrecharge;

    @Override
    protected int getLayoutResId() {
        return R.layout.lbcalipaylayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LbcPayActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LbcPayActivity"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        lbpaycnumber = (EditText) findViewById(R.id.lbpaycnumber);

        lbcrecharge = (Button) findViewById(R.id.lbcrecharge);
        lbcrecharge.setOnClickListener(this);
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
        this.finish();
    }

    @Override
    public void onNext() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lbcrecharge:
                recharge(PAY_ALI);
                break;
        }
    }

    private void recharge(final int type) {
        RequestParams params = utils.getHeader();
        params.addBodyParameter("type", String.valueOf(type));
        // The amount is sent exactly as typed, with no trimming or number check; an empty field
        // sends an empty string.
        params.addBodyParameter("money", lbpaycnumber.getText().toString());

        XutilManager.lbcPost(Config.domainName + "/v1/recharge", params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("responseInfo.result:", "nickname:" + responseInfo.result);
                String str = responseInfo.result;
                // Declared final so the payment runnable can read the "order" field later on its
                // own thread.
                final JSONObject decodedData = JSON.parseObject(str);
                Log.i("texssssssss",""+decodedData.getIntValue("status"));
                if (decodedData.getIntValue("status") == 0) {
                    switch (type) {
                        case PAY_ALI:
                            // PayTask.pay blocks until the Alipay flow ends, so it runs on a
                            // separate thread instead of the main thread.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(LbcPayActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(new String(Base64.decode(
                                            decodedData.getString("order"))));

                                    // The result goes back through mHandler because this code is
                                    // off the main thread, where toasts cannot be shown directly.
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            break;
                    }
                } else {
                    // A non-zero status means no order was created, so the server's "msg" is shown
                    // and no payment starts.
                    Toast.makeText(LbcPayActivity.this, decodedData.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure only the error text is shown; no order exists and nothing
                // is charged.
                Toast.makeText(LbcPayActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
