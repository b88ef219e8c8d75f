/*
 * Shows a web page built from Constant.localUrl plus the "path" extra, with login cookies chosen
 * by the "type" extra. When type is 2, the cookies are a store key and user id; for any other
 * type, a single mb_user_id cookie is set. The page reaches native code through a JsBridge named
 * "Demo": stop rebroadcasts "stop", callPhone opens the dialer, and printInfo starts BtService.
 * The web client routes navigations to loadingUrl, where logout URLs send the user to
 * LoginActivity. The chrome client reports progress to a thin bar and asks for image files. The
 * chosen file comes back to the page through onActivityResult and the stored upload callbacks.
 */
package com.weltavel.www.jigoon;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.weltavel.www.R;
import com.weltavel.www.activity.LoginActivity;
import com.weltavel.www.base.BaseActivity;
import com.weltavel.www.bluetooth.util.BtService;
import com.weltavel.www.utils.Constant;
import com.weltavel.www.utils.MessageEvent;
import com.weltavel.www.utils.MyWebChromeClient;
import com.weltavel.www.utils.MyWebViewClient;
import com.weltavel.www.utils.StatusBarUtils;
import com.weltavel.www.utils.SystemUtils;
import com.weltavel.www.utils.interfaces.WebChomeClientInterface;
import com.weltavel.www.utils.interfaces.WebViewInterface;
import com.weltavel.www.view.ProgressView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AcceptTwoActivity extends BaseActivity implements View.OnClickListener ,JsInterface, WebViewInterface, WebChomeClientInterface {


    private WebView webView;
    private Button web_setting;
    private RelativeLayout rl_back;
    /**
     * Parsed from the "type" string extra; 2 selects the two-cookie login in loadUrl.
     */
    private int type;
    private String orderId;
    private String key;
    private String path;
    /**
     * Holds the last URL seen in loadingUrl, which a "post" EventBus event reloads through
     * loadUrl.
     */
    private String caseUrl;
    private ProgressView progressView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.webset);
        StatusBarUtils.setTranslucent(AcceptTwoActivity.this);
        EventBus.getDefault().register(this);
        webView = findViewById(R.id.webview);
        web_setting = findViewById(R.id.web_setting);
        rl_back = findViewById(R.id.rl_back);
        // Posted right after registering, so this activity receives it too, but onEventMain only
        // acts on "post".
        EventBus.getDefault().post(new MessageEvent("stop"));
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        web_setting.setText("取消提醒");
        web_setting.setVisibility(View.GONE);
        rl_back.setOnClickListener(this);
        web_setting.setOnClickListener(this);
        Intent intent = getIntent();
        // The extra arrives as a string, for example "2", and is turned into an int here.
        type = Integer.valueOf(intent.getStringExtra("type"));
        path = intent.getStringExtra("path");
        orderId = intent.getStringExtra("orderId");
        key = intent.getStringExtra("key");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //设置适应Html5的一些方法
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        JsBridge jsBridge = new JsBridge();
        jsBridge.setJsInterface(this);
        // The bridge is attached before the first load so the page can call Demo.stop,
        // Demo.call_phone and Demo.appPrint as soon as it runs.
        webView.addJavascriptInterface(jsBridge, "Demo");
        loadUrl(Constant.localUrl + path);
    }

    @Override
    protected void initListener() {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MessageEvent event) {
        if (event.getMessage().equals("post")&&!TextUtils.isEmpty(caseUrl)) {
            loadUrl(caseUrl);
        }
    }

    /**
     * The cookies are rewritten on every load, including reloads from "post" events, and each
     * rewrite first clears the session cookies. When type is 2 with key "K" and orderId "9", the
     * cookies are Constant.cookie + "_homestore_user_key=K" and Constant.cookie +
     * "_homestore_user_id=9". Any other type gives only Constant.cookie + "_homemb_user_id=9".
     */
    private void loadUrl(String url) {
        if (type == 2)
            setCookie(Constant.cookie, key,"store_user_key", "store_user_id", orderId);
        else
            setCookie(Constant.cookie, orderId);
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.setWebChromeClient(new MyWebChromeClient(this));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history before it lets the activity close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键
            if (webView.canGoBack()) {//且返回栈内有Url
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Releases the WebView after unregistering from EventBus, so no further events reach this
        // activity.
        if (webView != null) {
            webView.destroy();
        }
    }
    /**
     * 点击事件回调处理方法
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.web_setting:
                EventBus.getDefault().post(new MessageEvent("stop"));
                break;
        }
    }

    @Override
    public void stop() {
        EventBus.getDefault().post(new MessageEvent("stop"));
    }

    @Override
    public void callPhone(String num) {
        // Opens the dialer with the number filled in; nothing is dialled automatically.
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
        intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentPhone);
    }

    @Override
    public void printInfo(String memo) {
        printOrder(memo);
    }

    private void printOrder(String str) {
        // An empty or null memo starts nothing. Otherwise the text goes to BtService in the
        // "print" extra with the action "action_print_test".
        if(!TextUtils.isEmpty(str)){
            Intent serviceIntent = new Intent(getApplicationContext(), BtService.class);
            serviceIntent.setAction("action_print_test");
            serviceIntent.putExtra("print", str);
            startService(serviceIntent);
        }

    }

    /**
     * 清除会话Cookie后写入mb_user_id
     * @param url
     */
    private void setCookie(String url, String orderId) {
        // Writes a single cookie, Constant.cookie + "_homemb_user_id=" + orderId, on
        // Constant.BaseUrl.
        String cookieStr = Constant.cookie + "_homemb_user_id=" + orderId;
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are cleared first. The API 21+ path flushes through CookieManager, and
        // the older path syncs through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(Constant.BaseUrl, cookieStr);
    }
    /**
     * 清除会话Cookie后写入key和uid
     * @param url
     */
    private void setCookie(String url, String tokenValue, String tokenKey, String uidKey, String uidValue) {
        // With tokenKey "store_user_key" and tokenValue "K", this gives Constant.cookie +
        // "_homestore_user_key=K". The uid cookie is built the same way.
        String cookieStr_token = Constant.cookie + "_home" + tokenKey + "=" + tokenValue;
        String cookieStr_Uid = Constant.cookie + "_home" + uidKey + "=" + uidValue;
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(Constant.BaseUrl, cookieStr_token);
        cookieManager.setCookie(Constant.BaseUrl, cookieStr_Uid);
        cookieManager.getCookie(url);
    }


    @Override
    public void loadingUrl(WebView webView, String url) {
        // Logout URLs go to LoginActivity and close this screen. Any other URL is loaded in place.
        // Either way the URL is kept in caseUrl.
        if ((url != null && url.contains("WeltavelDish/MbCommon/loginOut")) || url.contains("s=/addon/DgStore/Common")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            webView.loadUrl(url);
        }
        caseUrl=url;
    }

    @Override
    public void progressNumber(WebView webView, int progress) {
        // The bar is created only while progress is 10 or lower and none exists yet. Between 11
        // and 99 it is updated, and at 100 it is removed and set to null so the next load builds a
        // fresh one. For example, the reports 5, 60 and 100 create the bar, set it to 60, then
        // remove it. If a load first reports above 10, no bar appears for that load.
        if (progress <= 10) {
            if (progressView == null) {
                progressView = new ProgressView(this);
                // The bar fills the width and is 4 dp tall, with the dp value converted to pixels
                // through SystemUtils.
                progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dip2px(this, 4.0F)));
                progressView.setColor(Color.BLUE);
                webView.addView(progressView);
            }
        } else if (progressView == null) {
            // 进度条尚未创建时忽略
        } else if (progress == 100) {
            progressView.setVisibility(View.GONE);
            webView.removeView(progressView);
            progressView = null;
        } else
            progressView.setProgress(progress);
    }
    @Override
    public void openFileChooserImpl(ValueCallback<Uri> uploadMsg, String acceptType) {
        dealOpenFileChooserImpl(uploadMsg);
    }

    @Override
    public void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> uploadMsgForAndroid5, WebChromeClient.FileChooserParams fileChooserParams) {
        onenFileChooseImpleForAndroid(uploadMsgForAndroid5);
    }

    /**
     * Pending upload callbacks, one for each chooser path. Each request code sends the picker's
     * result back to the matching callback.
     */
    public ValueCallback<Uri> mUploadMessage;
    public final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private final int FILE_CHOOSER_RESULT_CODE = 3;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or a missing result intent gives a null uri.
        Uri uri = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5:
                if (mUploadMessageForAndroid5 == null) {
                    return;
                }
                if (uri != null) {
                    Uri results[] = {uri};
                    mUploadMessageForAndroid5.onReceiveValue(results);
                } else {
                    // When nothing was chosen, the Android 5+ callback still gets an answer (an
                    // empty array), so the page's file request is always completed.
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
                // Cleared after use so a callback is answered once only.
                mUploadMessageForAndroid5 = null;
                break;
            case FILE_CHOOSER_RESULT_CODE:
                try {
                    if (mUploadMessage == null) {
                        return;
                    }
                    // The single-file callback receives null when the user cancels.
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                } catch (Exception ignored) {
                }
                break;

        }
    }

    private void dealOpenFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        this.mUploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Both choosers offer only openable image files.
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> uploadMsg) {
        this.mUploadMessageForAndroid5 = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // Uses request code 2 so onActivityResult answers the array callback rather than the
        // single-file one.
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

}
