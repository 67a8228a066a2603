/*
 * Mall home screen with a WebView that loads the home page when isNetEnabled is true, under a
 * header that has back and cart buttons and two tabs. BrowserClient keeps http links in the
 * WebView, opens the cart for the addcart scheme, and tracks isLoading for onDestroy. Each
 * openFileChooser variant stores the page's upload callback and starts an image picker.
 * onActivityResult answers that callback once. Both back paths need a second press within 3000 ms
 * to finish.
 */
package com.prilavia.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataro.common.base.BaseActivity2;
import com.brataro.common.view.LightToastView;
import com.prilavia.R;

/**
 * 商城的首页 
 * 
 *
 */
public class MallMainActivity extends BaseActivity2 implements View.OnClickListener {
    private static final String HOME_URL = "http://test.mallsite.example/";

    private WebView mWebView;
    /**
     * Set true in onPageStarted and false in onPageFinished. onDestroy stops the WebView only
     * while it is true, and onReceivedError leaves it unchanged.
     */
    private boolean isLoading = false;
    /** 顶部导航栏的控件 */
    private TextView product_number;
    private ImageView back_btn;
    private ImageView shoping_cart;
    private TextView tabText1;
    private TextView tabText2;
    private TextView tabCursor1;
    private TextView tabCursor2;
    /**
     * Time of the last back press that showed the press-again toast. It starts at 0, so the first
     * press gives currentTimeMillis minus 0, far above 3000, and always shows the toast.
     */
    private long exitTime;

    public void setUploadMessage(ValueCallback uploadMessage) {
        mUploadMessage = uploadMessage;
    }

    /**
     * Upload callback waiting for a picked file, or null when no chooser result is pending.
     * setUploadMessage fills it and onActivityResult empties it.
     */
    public ValueCallback mUploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so that initView, initSetting and initHeader find their views.
        // The WebView is fully configured before the first loadUrl below.
        setContentView(R.layout.mall_main_layout);
        super.onCreate(savedInstanceState);
        initView();
        initSetting();
        // 初始化导航栏
        initHeader();

        // Without a network only a toast appears, the WebView stays empty, and nothing here
        // retries.
        if (isNetEnabled()) {
            mWebView.loadUrl(HOME_URL);
        } else {
            LightToastView.showToast(this, getResources().getString(R.string.mall_net_work_error));
        }

    }

    /**
     * 初始化顶部导航栏
     */
    private void initHeader() {
        // All four clickable header views send their clicks to this activity's onClick, which
        // tells them apart by view identity.
        back_btn = (ImageView) findViewById(R.id.head_back);
        back_btn.setOnClickListener(this);
        shoping_cart = (ImageView) findViewById(R.id.head_btn);
        shoping_cart.setOnClickListener(this);
        product_number = (TextView) findViewById(R.id.product_number);
        tabText1 = (TextView) findViewById(R.id.tab_lbc_text);
        tabText1.setOnClickListener(this);
        tabCursor1 = (TextView) findViewById(R.id.tab_lbc_cursor);
        tabText2 = (TextView) findViewById(R.id.tab_product_text);
        tabText2.setOnClickListener(this);
        tabCursor2 = (TextView) findViewById(R.id.tab_product_cursor);
    }

    public void initView() {
        mWebView = (WebView) findViewById(R.id.webviewContent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initSetting() {
        mWebView.requestFocus();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setScrollBarStyle(4);

        mWebView.setWebViewClient(new BrowserClient());

        mWebView.setDownloadListener(new BrowserDownloadListener());
        // 支持JS的，并处理进度
        final Activity activity = this;
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Activities and WebViews measure progress with different
                // scales.
                // The progress meter will automatically disappear when we reach
                // 100%
                activity.setProgress(progress * 1000);
            }

            // The undocumented magic method override
            // Eclipse will swear at you if you try to put @Override here
            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                setUploadMessage(uploadMsg);
                startActivityForResult(Intent.createChooser(i, "文件上传"), 1);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                setUploadMessage(uploadMsg);
                startActivityForResult(Intent.createChooser(i, "文件上传"), 1);
            }

            public void openFileChooser(ValueCallback uploadMsg) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                setUploadMessage(uploadMsg);
                startActivityForResult(Intent.createChooser(i, "文件上传"), 1);
            }
        });

        WebSettings mWebSetting = mWebView.getSettings();
        mWebSetting.setSavePassword(false);
        mWebSetting.setSaveFormData(false);
        mWebSetting.setSupportZoom(true);
        mWebSetting.setJavaScriptEnabled(true);
        // Page scripts can reach this activity under the name jsSubmit, which works only because
        // JavaScript is enabled on the line above.
        mWebView.addJavascriptInterface(this, "jsSubmit");
        mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置可以支持缩放
        mWebSetting.setBuiltInZoomControls(true);
        // 扩大比例的缩放
        mWebSetting.setUseWideViewPort(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled pick or a null intent gives null, which tells the page that no file was
            // chosen. Otherwise the Uri from getData is passed to the page.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Cleared so the same callback is answered only once, and a later result with code 1
            // is dropped.
            mUploadMessage = null;

        }
    }

    @Override
    protected void onDestroy() {
        if (isLoading) {
            mWebView.stopLoading();
        }
        super.onDestroy();
    }

    private class BrowserClient extends WebViewClient {
        private static final String TAG = "BrowserClient";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.toLowerCase().startsWith("http")) {
                view.loadUrl(url);
            } else {
                if (url.toLowerCase().startsWith("luobo://addcart?proid=")) {
                    showShopingCart();
                } else {
                    return false;
                }
            }
            return true;
        }

        // 网络开始访问
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The flag is set first so that an onDestroy during the load will stop it.
            isLoading = true;
            openLoading();
            super.onPageStarted(view, url, favicon);
        }

        // 访问结束
        @Override
        public void onPageFinished(WebView view, String url) {
            isLoading = false;
            closeLoading();
            super.onPageFinished(view, url);
        }

        // 访问错误
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Closes the indicator and shows an error toast. isLoading stays as onPageStarted set
            // it.
            closeLoading();
            LightToastView.showToast(MallMainActivity.this, "网络加载出错~");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class BrowserDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            // The URL goes to whatever app handles ACTION_VIEW with type text/html; this activity
            // saves nothing itself.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "text/html");
            startActivity(intent);

        }
    }

    @Override
    public void onClick(View v) {
        // Header back uses web history first. Only when no history remains does it fall through to
        // the press-twice exit that it shares with the back key.
        if (v == back_btn) {
            if (mWebView.canGoBack()) {
                // 网页返回
                mWebView.goBack();
                back_btn.setEnabled(mWebView.canGoBack());
            } else {
                // 应用退出
                if ((System.currentTimeMillis() - exitTime) > 3000) {
                    // Example: with exitTime at 10000 and a press at 12500, the gap of 2500 is not
                    // above 3000, so the else branch finishes. A press at 14000 gives 4000 and
                    // shows the toast again.
                    LightToastView.showToast(this, R.string.mall_click_double);
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
        } else if (v == tabText1) {
            // Tab clicks only recolor the tab labels and cursors; the WebView page stays as it is.
            setTabState(false);
        } else if (v == tabText2) {
            setTabState(true);
        } else if (v == shoping_cart) {
            showShopingCart();
        }
    }

    /**
     * 跳转到购物车
     */
    private void showShopingCart() {
        Intent intent = new Intent(MallMainActivity.this, MallShopingCartActivity.class);
        startActivity(intent);
    }

    /**
     * 设置tab标签的背景颜色
     * 
     * @param selectorProduct
     *            false 表示小萝卜商城被点击了
     */
    private void setTabState(boolean selectorProduct) {
        // The selected tab gets head_text_color text and a mall_cursor_color cursor. The other tab
        // gets mall_tab_unselector text and a transparent cursor, which hides it.
        int white = getResources().getColor(R.color.head_text_color);
        int gray = getResources().getColor(R.color.mall_tab_unselector);
        int orange = getResources().getColor(R.color.mall_cursor_color);
        int transparent = getResources().getColor(R.color.transparent);
        if (selectorProduct) {
            tabText1.setTextColor(gray);
            tabCursor1.setBackgroundColor(transparent);
            tabText2.setTextColor(white);
            tabCursor2.setBackgroundColor(orange);
        } else {
            tabText1.setTextColor(white);
            tabCursor1.setBackgroundColor(orange);
            tabText2.setTextColor(gray);
            tabCursor2.setBackgroundColor(transparent);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of the back key is handled here. Unlike header back, it skips
        // web history and returns false. Every other event, including back repeats and release,
        // goes to super.dispatchKeyEvent.
        boolean isOnKeyDown = false;
        // 捕获返回按键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {

            if ((System.currentTimeMillis() - exitTime) > 3000) {
                LightToastView.showToast(this, R.string.mall_click_double);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else {
            // 不是返回键
            isOnKeyDown = super.dispatchKeyEvent(event);
        }
        return isOnKeyDown;
    }

}
