/*
 * Opens a notice page in the com.tencent.smtt WebView. The address is built from Constant.infourl,
 * the token passed in the intent, the stored uid and the Base64 form of the notice path. Links
 * followed inside the page load in the same view, except one URL pattern that returns to
 * MainActivity. A thin blue bar tracks load progress, and the back key steps back through page
 * history before it leaves the screen.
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

public class WebViewNotice extends BaseActivity {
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
        String path = getIntent().getStringExtra("path");
        String token = getIntent().getStringExtra("token");
        try {
            // Example: token "t", uid "7" and path "a/b" give infourl +
            // "/token/t/uid/7/path/YS9i". A null path makes getBASE64 return null, and the last
            // segment becomes the text "null".
            webUrl = Constant.infourl + "/token/" + token + "/uid/" + uid + "/path/" + getBASE64(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the address threw, setWeb is still called with the empty string.
        setWeb(webUrl);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewNotice.this.finish();
            }
        });
    }

    void setWeb(String s) {
        // JavaScript is enabled before the first load.
        webView.getSettings().setJavaScriptEnabled(true);


        webView.loadUrl(s);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing "addon/Weltavel_app_manage/Index" leaves the web view, starts
                // MainActivity and closes this screen. Any other URL loads here. Returning true
                // keeps the WebView from handling it itself.
                if (url != null && url.contains("addon/Weltavel_app_manage/Index")) {
                    Intent intent = new Intent(WebViewNotice.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A bar 4 dp high is added once a load for early progress (up to 10), updated in
                // between, and hidden and removed at 100.
                if (newProgress <= 10) {
                    if (progressView == null) {
                        progressView = new ProgressView(WebViewNotice.this);
                        // The bar is as wide as the WebView, and its height is 4 dp converted to
                        // pixels.
                        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(WebViewNotice.this, 4)));
                        progressView.setColor(Color.BLUE);
                        view.addView(progressView);
                    }
                } else if (progressView == null) {
                    // 进度条尚未创建时忽略
                } else if (newProgress == 100) {
                    progressView.setVisibility(View.GONE);
                    view.removeView(progressView);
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
        // Example: at density 2.75, 4 * 2.75 + 0.5 = 11.5, which is cut to 11 px; adding 0.5
        // before the int cast rounds positive values to the nearest pixel.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Encodes the string's bytes in the platform default charset; a null input returns null.
     */
    public static String getBASE64(String str) {
        if (str == null) {
            return null;
        }
        return new BASE64Encoder().encode(str.getBytes());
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
