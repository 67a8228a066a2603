/*
 * Invoice title form whose initView titles the page, binds the name and shuihao fields, and turns
 * the header button into save. Save runs checkEdit, which toasts the first empty field or else
 * returns the typed company and shuihao text with MallConstant.RESULT_CODE. initData posts to
 * /v1/updatetitle and handles the status the same way MallNewReceivingInfoActivity does.
 */
package com.prilavia.mall;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brataro.common.utils.CodeString;
import com.brataro.common.view.LightToastView;
import com.prilavia.R;
import com.prilavia.bean.ShopingCartBean;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.util.Config;
import com.prilavia.util.utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**开发票-抬头 
 *
 */
public class MallNewTaitouActivity extends InitHeadActivity implements View.OnClickListener {
    /**个人-公司 */
    private EditText name;
    /**纳税人识别号 */
    private EditText shuihao;
    private TextView headBtn;
    /**
     * This layout must contain name_edt, shuihao_edt and the header views that initHeader and
     * initView look up; otherwise the calls on the null results throw.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.mall_new_taitou;
    }

    @Override
    protected void initView() {
        initHeader(getResources().getString(R.string.mall_new_taitou_title));
        name=(EditText) findViewById(R.id.name_edt);
        shuihao=(EditText)findViewById(R.id.shuihao_edt);
        headBtn = (TextView) findViewById(R.id.head_btn);
        headBtn.setVisibility(View.VISIBLE);
        headBtn.setText(getResources().getString(R.string.mall_save));
        headBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Only the save button is wired to this listener.
        if (v == headBtn) {
            checkEdit();
        }
    }
    
    /**
     * Name is checked before shuihao, so when both are empty only the company-name prompt shows.
     */
    private void checkEdit(){
        if (CodeString.isEmpty(name.getText()+"")) {
            LightToastView.showToast(this, getResources().getString(R.string.mall_input_cmopany_name));
        }else if (CodeString.isEmpty(shuihao.getText()+"")) {
            LightToastView.showToast(this, getResources().getString(R.string.mall_input_shuihao));
        }else {
            // Reusing the launching Intent sends its original extras back too, alongside company
            // and shuihao.
            Intent intent=getIntent();
            intent.putExtra("company", name.getText()+"");
            intent.putExtra("shuihao", shuihao.getText()+"");
            // The caller must test for MallConstant.RESULT_CODE, which is 200, because RESULT_OK
            // is not used.
            setResult(MallConstant.RESULT_CODE, intent);
            finish();
        }
    }
    
    /**
     * Posts the utils.getHeader params to Config.domainName plus /v1/updatetitle. Status 0 logs
     * any ShopingCartBean list and toasts msg, status 1 toasts and logs msg, and other statuses do
     * nothing.
     */
    private void initData() {
        RequestParams rp = utils.getHeader();
        XutilManager.getInstance();
        XutilManager.lbcPost(Config.domainName + "/v1/updatetitle", rp, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("responseInfo.result:", "MallShopingCartActivity=" + responseInfo.toString());
                        utils.logcat(responseInfo.result);
                        String data = responseInfo.result;
                        JSONObject jb = JSON.parseObject(data);
                        // getIntValue gives 0 when status is missing, so such a reply also lands
                        // in this branch.
                        if (0 == jb.getIntValue("status")) {
                            ShopingCartBean bean = JSON.parseObject(data, ShopingCartBean.class);
                            if (bean != null && bean.getList() != null) {
                                Log.i("responseInfo.result:", "bean.getList()--" + bean.getList().toString());
                                bean.getList();
                                Log.i("MallShopingCartActivity", "List=" + bean.getList());
                            }
                            LightToastView.showToast(MallNewTaitouActivity.this, jb.getString("msg"));
                        } else if (1 == jb.getIntValue("status")) {
                            LightToastView.showToast(MallNewTaitouActivity.this, jb.getString("msg"));
                            utils.logcat(jb.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LightToastView.showToast(MallNewTaitouActivity.this, msg);
                        utils.logcat(msg);
                    }

                });

    }
}
