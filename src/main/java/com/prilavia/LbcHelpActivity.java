/*
 * Help screen with two image tiles, each opening LbcTutorialActivity with its own title, its own
 * help URL and showBtn set to false. Page start and end are reported to MobclickAgent around
 * resume and pause. A spinner ProgressDialog is driven by messages 0 and 1 on mHandler, and
 * loadurl sends message 0 before loading a page into a given WebView.
 */
package com.prilavia;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.brataro.common.view.RatioWholeImageView;
import com.prilavia.util.Config;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class LbcHelpActivity extends LbcHeadLayoutActivity implements View.OnClickListener {
	private RatioWholeImageView lbc;
	private RatioWholeImageView hlc;
	private WebView wbview;
	private WebView mWebView;
	private ProgressDialog pd;

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause must use the same page name so the analytics
		// pair up.
		MobclickAgent.onPageStart("LbcHelpActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcHelpActivity");
		MobclickAgent.onPause(this);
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

	public void onBack() {
		this.onBackPressed();
	}

	@Override
	public void onNext() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	/**
	 * Shows (0) or hides (1) the progress dialog.
	 */
	Handler mHandler = new Handler() {
		// Any message other than 0 or 1 only reaches the default handling.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					pd.show();
					break;

				case 1:
					pd.hide();
					break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.lbc_novice_tutorial;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// No next label is given and isNext is false, so the header shows only the back arrow and
		// the title.
		initHeader(true, getResources().getString(R.string.lbchelp), null, false);
		// pd must exist before mHandler handles message 0, so loadurl can only be used after
		// initView has run.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");

		lbc = (RatioWholeImageView) findViewById(R.id.lbc_novice_tutorial);
		lbc.setImageDrawable(getResources().getDrawable(R.drawable.lbc_novice_help_selector));
		lbc.setOnClickListener(this);
		hlc = (RatioWholeImageView) findViewById(R.id.hlc_novice_tutorial);
		hlc.setImageDrawable(getResources().getDrawable(R.drawable.hlc_novice_help_selector));
		hlc.setOnClickListener(this);
	}

	public void loadurl(final WebView view, final String url) {
		// The posted block runs on the handler's thread. Because the show request is queued again
		// as message 0, the dialog appears after loadUrl has already been called.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
				view.loadUrl(url);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Views are matched by identity against the two tiles; any other view leaves intent null
		// and nothing starts.
		if (v == lbc) {
			intent = new Intent(this, LbcTutorialActivity.class);
			intent.putExtra("title", getResources().getStringArray(R.array.helptitle)[0]);
			intent.putExtra("url", Config.help_NB);
		}else if (v == hlc){
			intent = new Intent(this, LbcTutorialActivity.class);
			intent.putExtra("title", getResources().getStringArray(R.array.helptitle)[1]);
			intent.putExtra("url", Config.help_HU);
		}
		if (intent != null) {
			intent.putExtra("showBtn", false);
			startActivity(intent);
		}
	}
}
