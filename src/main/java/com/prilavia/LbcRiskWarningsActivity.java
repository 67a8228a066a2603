/*
 * Shows a risk-warning page in a WebView and leads on to a product tutorial chosen by model.
 * initView reads the title, url, showBtn flag and model from the launching intent, stores the
 * model in the static utils.model and picks config_url from it. The page can call APP.onNext, or
 * the user can tap the next view after ticking the agreement box, to start LbcTutorialActivity
 * with that url. When the tutorial returns RESULT_OK this activity also returns RESULT_OK and
 * finishes, passing the result back down the chain. Link loading drives a spinner dialog through
 * mHandler messages, 0 to show and 1 to hide.
 */
package com.prilavia;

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
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brataro.common.utils.PreferencesUtils;
import com.brataro.common.view.RatioWholeImageView;
import com.prilavia.fragment.ZxingScanDialog;
import com.prilavia.lbcenum.Model;
import com.prilavia.util.Config;
import com.prilavia.util.utils;
import com.umeng.analytics.MobclickAgent;

public class LbcRiskWarningsActivity extends LbcHeadLayoutActivity implements
		View.OnClickListener, ZxingScanDialog.IPicModeSelectListener {

	/**
	 * Request code for the tutorial launch; onActivityResult reacts only to this code.
	 */
	public static final int TUORIALCODE = 1190;
	private TextView next;
	private WebView mWebView;
	private String url;
	private CheckBox lbcbook;
	private RatioWholeImageView next_step;
	private ProgressDialog pd;
	/**
	 * Defaults to the NB guide, which is kept when no model extra is given or the model matches no
	 * case.
	 */
	private String config_url = Config.guide_NB;

	@Override
	protected int getLayoutResId() {
		return R.layout.lbctutorial;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		LbcApplication.addActivity(this);
		LbcApplication.addActivity(this);
		String title = getResources().getString(R.string.newtutoria);
		boolean showBtn = false;
		Intent intent = getIntent();
		if (intent != null) {
			// Whenever an intent exists this replaces the resource title, so a missing extra gives
			// a null title.
			title = intent.getStringExtra("title");
			showBtn = intent.getBooleanExtra("showBtn", false);
			url = intent.getStringExtra("url");
			Log.i("LbcTutorialActivity_Config", "title=" + title);
			// Written to a static field shared across activities; onClick and onNext below read
			// the model from here rather than from the intent.
			utils.model = (Model) getIntent().getSerializableExtra("model");
			if (utils.model != null) {
				switch (utils.model) {
				// XQ and AK both map to the HU guide; only NB uses the NB guide.
				case MODEL_NB:
					config_url = Config.guide_NB;
					break;
				case MODEL_XQ:
					config_url = Config.guide_HU;
					break;
				case MODEL_AK:
					config_url = Config.guide_HU;
					break;

				default:
					break;
				}
			}

		}
		initHeader(true, title, null, false);

		next = (TextView) findViewById(R.id.next);
		if (showBtn) {
			next.setVisibility(View.VISIBLE);
			next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the "isFirst" preference flag, then reports RESULT_OK to the caller.
					PreferencesUtils.putBoolean(LbcRiskWarningsActivity.this,
							"isFirst", false);
					setResult(RESULT_OK);
					finish();
				}
			});
		}
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
		mWebView = (WebView) findViewById(R.id.wbview);
		mWebView.requestFocus();
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setScrollBarStyle(4);
		// Logs the NB guide as a fallback when no url extra is present, while the load below uses
		// the url field as given.
		Log.i("LbcTutorialActivity_Config",
				intent.getStringExtra("url") == null ? Config.guide_NB
						: intent.getStringExtra("url"));
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {
			// 在WebView中而不是默认浏览器中显示页面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);// 调用loadurl方法为webview加载链接
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书无效时取消加载
				super.onReceivedSslError(view, handler, error);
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
		// Exposes this activity's @JavascriptInterface methods to page script under the name APP,
		// which is how the page reaches onNext(String).
		mWebView.addJavascriptInterface(this, "APP");
		mWebSetting.setBuiltInZoomControls(false);// 不显示缩放按钮

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcRiskWarningsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcRiskWarningsActivity");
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
		// Routes the header back button through the same key logic as the hardware back key; the
		// null event is never read there.
		this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back first walks the WebView history; only when there is no earlier page does it
			// close the dialog and finish with RESULT_OK.
			if (mWebView.canGoBack()) {
				mWebView.goBack();// 返回前一个页面
				return true;
			}
			pd.dismiss();
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onNext() {

	}

	public void loadurl(WebView view, final String url) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);// 显示ProgressDialog,即显示进度条
				view.loadUrl(url);
			}
		});
	}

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
	public void onClick(View v) {

		// Ticking the box swaps the next image to its active drawable; unticking restores the
		// other one.
		if (v == lbcbook) {
			if (lbcbook.isChecked()) {
				next_step.setImageDrawable(getResources().getDrawable(
						R.drawable.novice_tutorial_next));
			} else {
				next_step.setImageDrawable(getResources().getDrawable(
						R.drawable.fx_xyb));
			}
		} else if (v == next_step) {
			if (lbcbook.isChecked()) {
				Intent intent = new Intent(this, LbcTutorialActivity.class);
				if (utils.model != null) {
					switch (utils.model) {
					case MODEL_NB:
						// The producttitle array supplies the tutorial title: index 0 for NB and
						// index 1 for both XQ and AK; with no model no title extra is passed.
						intent.putExtra("title",
								getResources().getStringArray(R.array.producttitle)[0]);
						break;
					case MODEL_XQ:
						intent.putExtra("title",
								getResources().getStringArray(R.array.producttitle)[1]);
						break;
					case MODEL_AK:
						intent.putExtra("title",
								getResources().getStringArray(R.array.producttitle)[1]);
						break;
					default:
						break;
					}
				}
				intent.putExtra("url", config_url);
				intent.putExtra("showBtn", true);
				this.startActivityForResult(intent, TUORIALCODE);
			} else {
				// Without the box ticked, a dialog asks the user to tick and agree to the risk
				// notice first instead of moving on.
				ZxingScanDialog actionSheetDialog = ZxingScanDialog
						.newInstance("勾选阅读并同意风险提示后\n方可点击下一步");
				actionSheetDialog.setiPicModeSelectListener(this);
				actionSheetDialog.show(getSupportFragmentManager(),
						"ZxingScanDialog");
			}
		}
	}

	@JavascriptInterface
	public void onNext(String json) {
		Log.i("onNext", json);
		Intent intent = new Intent(this, LbcTutorialActivity.class);
		if (utils.model != null) {
			switch (utils.model) {
			case MODEL_NB:
				intent.putExtra("title",
						getResources().getStringArray(R.array.producttitle)[0]);
				break;
			case MODEL_XQ:
				intent.putExtra("title",
						getResources().getStringArray(R.array.producttitle)[1]);
				break;
			case MODEL_AK:
				intent.putExtra("title",
						getResources().getStringArray(R.array.producttitle)[1]);
				break;
			default:
				break;
			}
		}
		intent.putExtra("url", config_url);
		intent.putExtra("showBtn", true);
		this.startActivityForResult(intent, TUORIALCODE);

	}

	@Override
	public void onDialogCancle(ZxingScanDialog zxingScanDialog) {
		zxingScanDialog.dismissAllowingStateLoss();
	}

	/**
	 * A RESULT_OK for TUORIALCODE passes completion back to this activity's own caller; any other
	 * result leaves this page open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == TUORIALCODE) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

}
