/*
 * Base screen that inflates the layout id the subclass supplies and then calls the subclass's
 * initView, in that order, so the views exist when initView looks them up.
 */
package com.prilavia;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class LbcBaseMainActivity extends FragmentActivity{


    protected abstract int getLayoutResId();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initView(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
}
