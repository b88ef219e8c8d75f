/*
 * Shows a web page whose address is Constant.localUrl plus the "path" extra, after setting the
 * login cookies it needs. The "orderId" extra becomes the token cookie and MainActivity.userId
 * becomes the uid cookie. A JsBridge under the name "Demo" lets the page call back into stop,
 * callPhone and printInfo. Each navigation goes through loadingUrl and is remembered in caseUrl,
 * so a "post" EventBus message can reload the last page. The activity registers on EventBus in
 * initView and unregisters in onDestroy.
 */
package com.weltavel.www.jigoon;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.weltavel.www.R;
import com.weltavel.www.activity.MainActivity;
import com.weltavel.www.base.BaseActivity;
import com.weltavel.www.utils.Constant;
import com.weltavel.www.utils.MessageEvent;
import com.weltavel.www.utils.MyWebViewClient;
import com.weltavel.www.utils.StatusBarUtils;
import com.weltavel.www.utils.interfaces.WebViewInterface;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AcceptActivity extends BaseActivity implements View.OnClickListener, WebViewInterface, JsInterface {

    private WebView webView;
    private RelativeLayout rl_back;
    private Button web_setting;
    /**
     * Holds the last URL passed through loadingUrl. It stays empty until the first navigation, and
     * while it is empty a "post" event does nothing.
     */
    private String caseUrl="";


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.webset);
        StatusBarUtils.setTranslucent(this);
        EventBus.getDefault().register(this);
        webView=findViewById(R.id.webview);
        // Posted after registering, so this activity also receives it, but onEventMain ignores it
        // because it only reacts to "post".
        EventBus.getDefault().post(new MessageEvent("stop"));
        if(getIntent()!=null){
            String path=getIntent().getStringExtra("path");
            String orderId = getIntent().getStringExtra("orderId");
            String url = Constant.localUrl + path;
            // The cookies are written before setWeb loads the page, so the first request already
            // carries the token and uid.
            setCookie(Constant.cookie,"app_global_token",orderId,"app_global_uid", MainActivity.userId);
            setWeb(url);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rl_back = findViewById(R.id.rl_back);
        // Both header controls start hidden, but their click listeners are still attached in
        // initListener.
        rl_back.setVisibility(View.GONE);
        web_setting = findViewById(R.id.web_setting);
        web_setting.setVisibility(View.GONE);
        web_setting.setText("取消提醒");
    }

    @Override
    protected void initListener() {
        // These fields are assigned in initData, so this relies on initData having run first;
        // otherwise they would be null here.
        web_setting.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }
    void setWeb(String url){
        JsBridge jsBridge = new JsBridge();
        jsBridge.setJsInterface(this);
        // Every call to setWeb, including reloads from a "post" event, attaches a new bridge under
        // the same "Demo" name.
        webView.addJavascriptInterface(jsBridge, "Demo");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page's own history and only falls through to the default handling
        // (closing the screen) when that history is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键
            if (webView.canGoBack()) {//且返回栈内有Url
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MessageEvent event) {
        if(event.getMessage().equals("post")&&!TextUtils.isEmpty(caseUrl)) {
            setWeb(caseUrl);
        }

    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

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
    public void loadingUrl(WebView webView, String url) {
        // A navigation to a URL containing "Index/plist/public_id" leaves the web screen for
        // MainActivity. Any other URL is loaded here. Either way the URL is kept in caseUrl.
        if (url != null && url.contains("Index/plist/public_id")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            webView.loadUrl(url);
        }
       caseUrl=url;
    }
    @Override
    public void stop() {
        EventBus.getDefault().post(new MessageEvent("stop"));
    }

    @Override
    public void callPhone(String num) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
        intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentPhone);
    }

    /**
     * 清除会话Cookie后写入token和uid
     *
     * @param url
     */
    private void setCookie(String url, String tokenKey, String token, String uidKey, String uid) {
        // Each cookie has the form Constant.cookie + "_home" + key + "=" + value. For example, the
        // key "app_global_token" with the token "A1" gives Constant.cookie +
        // "_homeapp_global_token=A1".
        String cookieStr = Constant.cookie + "_home" +tokenKey + "=" + token;
        String cookieUid = Constant.cookie + "_home" +uidKey + "=" + uid;
        CookieSyncManager.createInstance(AcceptActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are cleared first so that values from an earlier session don't survive.
        // API 21 and newer use removeSessionCookies and flush; older devices use the
        // CookieSyncManager created above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);
        // Both cookies go to Constant.BaseUrl; the url parameter only appears in the log line.
        cookieManager.setCookie(Constant.BaseUrl, cookieStr);
        cookieManager.setCookie(Constant.BaseUrl, cookieUid);
        Log.e("logzz","cookie set for "+url);
    }

    /**
     * Print requests from the page are ignored on this screen.
     */
    @Override
    public void printInfo(String info) {

    }
}
