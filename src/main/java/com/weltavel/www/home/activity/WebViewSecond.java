/*
 * Opens a module page chosen in ShutteringActivity inside the com.tencent.smtt WebView. The
 * address is built from Constant.infourl, the "app_global_token" and "app_global_name" extras and
 * the stored uid. Each intercepted link is loaded in the same view, and the one URL pattern that
 * leads to MainActivity starts that activity and closes this screen. A thin blue bar tracks load
 * progress, and the back key walks the page history before it leaves.
 */
package com.weltavel.www.home.activity;

import Decoder.BASE64Encoder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.weltavel.www.R;
import com.weltavel.www.activity.MainActivity;
import com.weltavel.www.base.BaseActivity;
import com.weltavel.www.utils.Constant;
import com.weltavel.www.utils.StatusBarUtils;
import com.weltavel.www.view.ProgressView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewSecond extends BaseActivity {
    WebView webView;
    String url = "";

    private ProgressView progressView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.webset);
        StatusBarUtils.setTranslucent(this);
        webView = findViewById(R.id.webview);
        // The shared webset layout also contains a web_setting view, which this screen hides.
        findViewById(R.id.web_setting).setVisibility(View.GONE);

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        String webUrl = "";
        SharedPreferences preferences = getSharedPreferences("personal_info", MODE_PRIVATE);
        String uid = preferences.getString("uid", "");
        // A missing extra gives null, which turns that segment of the address into the text
        // "null".
        String app_global_name = getIntent().getStringExtra("app_global_name");
        String app_global_token = getIntent().getStringExtra("app_global_token");
        try {
            // Example: token "p1", uid "7" and name "shop" give infourl +
            // "/token/p1/uid/7/addon_name/shop". The name goes in as it is, without the Base64
            // step that WebViewNotice applies to its path.
            webUrl = Constant.infourl + "/token/" + app_global_token + "/uid/" + uid + "/addon_name/" + app_global_name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setWeb(webUrl);


    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    void setWeb(String s) {
        webView.getSettings().setJavaScriptEnabled(true);


        // Loads the built address; if building it threw, this is the empty string.
        webView.loadUrl(s);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every intercepted URL is loaded here before the checks below. It is still loaded
                // for the MainActivity case, and it is loaded a second time when it contains
                // "WeltavelApiManage".
                view.loadUrl(url);// 加载网页
                if (url != null && url.contains("addon/Weltavel_app_manage/Index")) {
                    Intent intent = new Intent(WebViewSecond.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Every URL outside the MainActivity case is logged under this tag before the
                    // second check.
                    Log.i("打印日志", url);
                    if (url.contains("WeltavelApiManage")) {
                        view.loadUrl(url);

                    }

                }


                // Returning true stops the WebView from loading the URL by itself, so the explicit
                // loadUrl calls above are what load it.
                return true;
            }


        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar is 4 dp high. It is created once a load for early progress (up to
                // 10), updated in between, and removed at 100.
                if (newProgress <= 10) {
                    if (progressView == null) {
                        progressView = new ProgressView(WebViewSecond.this);
                        // The bar is as wide as the WebView, and its height is 4 dp converted to
                        // pixels.
                        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(WebViewSecond.this, 4)));
                        progressView.setColor(Color.BLUE);
                        view.addView(progressView);
                    }
                } else if (progressView == null) {
                    // 进度条尚未创建时忽略
                } else if (newProgress == 100) {
                    progressView.setVisibility(View.GONE);
                    view.removeView(progressView);
                    // Clearing the field lets the next page load create a fresh bar once progress
                    // is at 10 or below.
                    progressView = null;
                    Log.i("打印日志", "加载完成");
                } else {
                    progressView.setProgress(newProgress);
                }

                Log.e("打印日志", "----" + newProgress);
            }
        });

    }

    private int dp2px(Context context, float dp) {
        // Example: at density 3, 4 * 3 + 0.5 = 12.5, which is cut to 12 px; the 0.5 rounds
        // positive values to the nearest pixel.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Encodes the raw bytes with BASE64Encoder.encodeBuffer. Unlike getBASE64 in WebViewNotice, it
     * takes bytes rather than a string and declares Exception, so callers must handle it.
     */
    public static String encryptBASE64(byte[] key) throws Exception {
        return new BASE64Encoder().encodeBuffer(key);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and only reaches the default handling,
        // which finishes the activity, when there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
