/*
 * Base activity that adds a shared title bar. A subclass calls initHeader once its layout is set;
 * initHeader fills head_title and makes head_back finish the activity.
 */
package com.prilavia.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.R;

/**
 * 页面头 
 *
 */
public abstract class InitHeadActivity extends BaseActivity {
    private TextView head_title;
    private ImageView back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initHeader(String title) {
        head_title = (TextView) findViewById(R.id.head_title);
        // A null title shows as empty text.
        head_title.setText(title == null ? "" : title);
        back_btn = (ImageView) findViewById(R.id.head_back);
        back_btn.setOnClickListener(new BackClickListener());
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
