/*
 * Shows a web page with a spinner dialog. initView reads title, url and showBtn extras, then loads
 * the url. Every link tapped inside the page is sent through loadurl, which shows the dialog and
 * loads the link. The chrome client hides the dialog when progress reaches 100. mHandler is the
 * single place that shows or hides the dialog, so both changes run on the main thread. An optional
 * next button clears the isFirst preference and returns RESULT_OK.
 */
package com.prilavia;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brataro.common.utils.PreferencesUtils;
import com.prilavia.util.Config;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled") public class LbcTutorialActivity extends LbcHeadLayoutActivity {
	
	
	private WebView wbview;
	private ProgressDialog pd;
	private WebView mWebView;
	/**
	 * Message 0 shows the progress dialog and message 1 hides it; any other value is ignored.
	 */
	Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
				switch(msg.what){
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
	private String url;
	
	private TextView next;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcTutorialActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcTutorialActivity");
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
		// The header back action goes through onKeyDown, so both back paths go back in the page
		// first, else set RESULT_OK and finish.
		onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	@Override
	public void onNext() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.lbctutorial;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK ) {  
	        // While the page has history, back goes to the previous page; otherwise it leaves the
	        // screen.
	        if(mWebView.canGoBack()){
	        	mWebView.goBack();
	        	return true;
	        }
	        // The dialog is dismissed before finish so it does not outlive the activity's window.
	        pd.dismiss();
	        setResult(RESULT_OK);
	        finish();
	        // Returning true marks the back key as handled.
	        isBack = true;
	    } 
		return isBack;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		LbcApplication.addActivity(this);
		Intent in = getIntent();
		// This default title survives only when there is no intent; with an intent but no "title"
		// extra, the header gets null.
		String title = getResources().getString(R.string.newtutoria);
		boolean isShowBtn = false;

		if(in != null){
			title = in.getStringExtra("title");
			// showBtn defaults to false, so the next button stays hidden unless a caller asks for
			// it.
			isShowBtn = in.getBooleanExtra("showBtn", false);
			url=in.getStringExtra("url");
			Log.i("LbcTutorialActivity_Config", "title="+title);
		}
		initHeader(true, title, null, false);
		next = (TextView)findViewById(R.id.next);
		if(isShowBtn){
			next.setVisibility(View.VISIBLE);
			next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing isFirst marks the tutorial as seen before returning RESULT_OK.
					PreferencesUtils.putBoolean(LbcTutorialActivity.this, "isFirst", false);
					setResult(RESULT_OK);
					finish();
				}
			});
		}
		// The dialog is built here but is first shown on a link click; the initial loadUrl never
		// sends message 0.
		pd=new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
		mWebView = (WebView) findViewById(R.id.wbview);
		mWebView.requestFocus();
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// The Config.guide_NB fallback is used only in this log line; the page loaded is the url
		// field.
		Log.i("LbcTutorialActivity_Config", in.getStringExtra("url") == null ? Config.guide_NB:in.getStringExtra("url"));
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view,url);	

				// Returning true stops the WebView's own navigation, because loadurl does the
				// loading.
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书无效时不加载页面
				handler.cancel();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress == 100){              
					// Progress 100 means the page has finished, so message 1 hides the spinner.
					mHandler.sendEmptyMessage(1);           
				}   
				super.onProgressChanged(view, newProgress);
			}



		});

		WebSettings mWebSetting = mWebView.getSettings();
		mWebSetting.setJavaScriptEnabled(true);
		mWebSetting.setBuiltInZoomControls(false);

	
	
	}

	/**
	 * Posting to mHandler runs the load after the current WebView callback returns; message 0 is
	 * queued first, so the dialog shows as the new page starts.
	 */
	public void loadurl(final WebView view,final String url){
		mHandler.post(new Runnable(){
			public void run() {
				mHandler.sendEmptyMessage(0);
				view.loadUrl(url);
			}
		});

	
	}

	

	

}
