/*
 * Form for a new delivery address, built through the getLayoutId and initView hooks of its base
 * class. The area field is set only by an AreaListPicker, whose callback also clears uncheckArea.
 * The header save button runs checkEdit, which toasts the first missing field or else returns
 * nameAndPhone and address extras with MallConstant.RESULT_CODE. initData posts to /v1/addtitle
 * and only toasts and logs the reply.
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
import com.prilavia.view.wheel.AreaListPicker;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/***
 * 新建收货信息
 * 
 *
 */
public class MallNewReceivingInfoActivity extends InitHeadActivity implements View.OnClickListener {
    private EditText name;
    private EditText phone;
    private TextView area;
    private EditText detailAddress;
    private TextView headBtn;
    /**用户是否选择地区 */
    private boolean uncheckArea = true;
    /**
     * This layout must hold head_title, head_back and head_btn for initHeader and initView.
     * Otherwise their findViewById results are null and the calls on them throw.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.mall_new_receiving_info;
    }

    @Override
    protected void initView() {
        initHeader(getResources().getString(R.string.mall_new_address_info));
        name = (EditText) findViewById(R.id.receiving_name_edt);
        phone = (EditText) findViewById(R.id.receiving_phone_edt);
        area = (TextView) findViewById(R.id.receiving_address_tv);
        area.setOnClickListener(this);
        detailAddress = (EditText) findViewById(R.id.receiving_detail_address_edt);
        headBtn = (TextView) findViewById(R.id.head_btn);
        headBtn.setVisibility(View.VISIBLE);
        headBtn.setText(getResources().getString(R.string.mall_save));
        headBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == area) {
            showAddress(area);
        }else if (v == headBtn) {
            checkEdit();
        }
    }

    /** 显示地址 */
    private AreaListPicker areaPicker;

    /**
     * Any open picker is cancelled before a new one is made, so each tap starts fresh. The
     * callback writes the chosen text into the passed TextView.
     */
    private void showAddress(final TextView address) {
        if (areaPicker != null) {
            areaPicker.cancel();
        }
        areaPicker = new AreaListPicker(MallNewReceivingInfoActivity.this, null, new AreaListPicker.CallBackDialog() {
            @Override
            public void calBackDialog(String _dateStr) {
                address.setText(_dateStr);
                // Only this callback clears the flag, so typing cannot pass the area check. Once a
                // pick is made, the flag stays cleared for the life of the screen.
                uncheckArea=false;
            }
        });
        areaPicker.open();
    }
    
    /**
     * Checks run in screen order and stop at the first failure. For example, a filled name with an
     * empty phone toasts only the phone prompt. Adding "" turns each Editable into a String for
     * CodeString.isEmpty.
     */
    private void checkEdit(){
        if (CodeString.isEmpty(name.getText()+"")) {
            LightToastView.showToast(this, "请输入收货人姓名");
        }else if (CodeString.isEmpty(phone.getText()+"")) {
            LightToastView.showToast(this, "请输入联系方式");
        }else if (uncheckArea){
            LightToastView.showToast(this, "请选择所在地区");
        }else if (CodeString.isEmpty(detailAddress.getText()+"")) {
            LightToastView.showToast(this, "请输入详细地址");
        }else{
            // The launching Intent is reused as the result, so its original extras go back along
            // with these two.
            Intent intent=getIntent();
            // Both values are constant strings; the typed fields are not read into the result.
            intent.putExtra("nameAndPhone", "示例用户    10000000000");
            intent.putExtra("address", "示例市示例区示例镇示例公寓");
            // RESULT_CODE is 200, not RESULT_OK, so the caller must compare against
            // MallConstant.RESULT_CODE.
            setResult(MallConstant.RESULT_CODE, intent);
            finish();
        }
    }
    
    /**
     * Sends the utils.getHeader params to Config.domainName plus /v1/addtitle. The reply is
     * handled in the callback and is not returned.
     */
    private void initData() {
        RequestParams rp = utils.getHeader();
        XutilManager.getInstance();
        XutilManager.lbcPost(Config.domainName + "/v1/addtitle", rp, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("responseInfo.result:", "MallShopingCartActivity=" + responseInfo.toString());
                        utils.logcat(responseInfo.result);
                        String data = responseInfo.result;
                        JSONObject jb = JSON.parseObject(data);
                        // fastjson getIntValue gives 0 for an absent status, so such a reply also
                        // takes this branch. Status 0 parses the body as ShopingCartBean only to
                        // log its list, then toasts msg. Status 1 toasts and logs msg, and any
                        // other status does nothing.
                        if (0 == jb.getIntValue("status")) {
                            ShopingCartBean bean = JSON.parseObject(data, ShopingCartBean.class);
                            if (bean != null && bean.getList() != null) {
                                Log.i("responseInfo.result:", "bean.getList()--" + bean.getList().toString());
                                bean.getList();
                                Log.i("MallShopingCartActivity", "List=" + bean.getList());
                            }
                            LightToastView.showToast(MallNewReceivingInfoActivity.this, jb.getString("msg"));
                        } else if (1 == jb.getIntValue("status")) {
                            LightToastView.showToast(MallNewReceivingInfoActivity.this, jb.getString("msg"));
                            utils.logcat(jb.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LightToastView.showToast(MallNewReceivingInfoActivity.this, msg);
                        utils.logcat(msg);
                    }

                });

    }
    
}
