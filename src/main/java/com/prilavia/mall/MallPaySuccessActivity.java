/*
 * Shows the payment success screen. The header back image, the return button and the hardware back
 * key each open the mall main screen and finish this one.
 */
package com.prilavia.mall;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.brataro.common.view.RatioWholeImageView;
import com.prilavia.R;

public class MallPaySuccessActivity extends InitHeadActivity implements View.OnClickListener {
    private ImageView headBack;// 返回键
    private RatioWholeImageView backBtn;// 返回首页

    @Override
    protected int getLayoutId() {
        return R.layout.mall_pay_success;
    }

    @Override
    protected void initView() {
        initHeader(getResources().getString(R.string.mall_pay));
        headBack = (ImageView) findViewById(R.id.head_back);
        headBack.setOnClickListener(this);
        backBtn = (RatioWholeImageView) findViewById(R.id.to_main_activity);
        backBtn.setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first key-down of a back press, so a held key or the key-up does not
        // open the main screen again. The event is still passed on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {// 按返回键回到商城首页
                showMallMainActivity();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void showMallMainActivity() {
        Intent intent = new Intent(MallPaySuccessActivity.this, MallMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == headBack || v == backBtn) {
            showMallMainActivity();
        }
    }
}
