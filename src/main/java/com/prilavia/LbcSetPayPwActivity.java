/*
 * Shows the pay-password layout with no views bound, reports page start and end to analytics on
 * resume and pause, and routes the header's back action through onBackPressed; the other header
 * and camera callbacks are empty.
 */
package com.prilavia;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class LbcSetPayPwActivity extends LbcHeadLayoutActivity {
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LbcSetPayPwActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LbcSetPayPwActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.lbcpaypwlayout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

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
        // Both calls end this screen; no result or data is passed back to the caller.
        onBackPressed();
        finish();
    }

    @Override
    public void onNext() {

    }
}
