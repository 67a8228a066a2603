/*
 * Shows the protocol page from Config.protocol in a WebView inside the shared header layout, with
 * a spinner dialog tied to page loading. Links tapped in the page go through loadurl, which posts
 * to mHandler so the dialog is shown before the new page loads. The chrome client's progress
 * callback hides the dialog again at 100 percent. When launched with a "next" extra equal to the
 * agree string, an extra button lets the user accept, returning result code 200 to the caller.
 * Analytics page tracking brackets each resume and pause.
 */
package com.prilavia;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prilavia.util.Config;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class LbcProActivity extends LbcHeadLayoutActivity {

	private WebView wbview;
	private TextView lbcnext;
	private ProgressDialog pd;

	@Override
	protected int getLayoutResId() {
		return R.layout.lbctutorial;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initHeader(true, getResources().getString(R.string.lbcpro), null, false);
		Intent intent = getIntent();
		if (intent != null) {
			String next = intent.getStringExtra("next");
			// The accept button appears only for that exact string; any other or missing extra
			// leaves it hidden.
			if (next != null
					&& next.equals(getResources().getString(
							R.string.lbcbook_agree))) {
				lbcnext = (TextView) findViewById(R.id.lbcnext);
				lbcnext.setVisibility(View.VISIBLE);
				lbcnext.setText(next);
				lbcnext.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sends back the intent this activity was started with, so the caller's
						// own extras return alongside code 200.
						setResult(200, getIntent());
						finish();
					}
				});
			}
		}
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
		mWebView = (WebView) findViewById(R.id.wbview);
		mWebView.requestFocus();
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setScrollBarStyle(4);
		// Only loadurl sends message 0, so this first load happens without the spinner being
		// shown.
		mWebView.loadUrl(Config.protocol);
		mWebView.setWebViewClient(new WebViewClient() {
			// 在WebView中而不是默认浏览器中显示页面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);// 调用loadurl方法为webview加载链接
				// Returning true stops the WebView's own handling, so every link navigation goes
				// through loadurl.
				return true;
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					mHandler.sendEmptyMessage(1);// 网页加载完毕，关闭ProgressDialog
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		WebSettings mWebSetting = mWebView.getSettings();
		mWebSetting.setJavaScriptEnabled(true);
		mWebSetting.setBuiltInZoomControls(false);// 不显示缩放按钮
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcProActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcProActivity");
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

	@Override
	public void onBack() {
		onBackPressed();
	}

	@Override
	public void onNext() {

	}

	private WebView mWebView;

	public void loadurl(WebView view, final String url) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);// 显示ProgressDialog,即显示进度条
				view.loadUrl(url);
			}
		});
	}

	/**
	 * Message 0 shows and 1 hides the single dialog pd; hide keeps the dialog attached so it can
	 * be shown again for the next link.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pd.show();
				break;
			case 1:
				pd.hide();
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onBackPressed() {
		// Dismissed before leaving, since hide alone keeps the dialog attached to this activity.
		pd.dismiss();
		super.onBackPressed();
		finish();
	}
}
