/*
 * Every callback is forwarded to the interface given to the constructor, and this class does no
 * work itself. The older openFileChooser path drops capture, and onShowFileChooser always reports
 * the request as handled.
 */
package com.weltavel.www.utils;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.weltavel.www.utils.interfaces.WebChomeClientInterface;

/**
 * Hands load progress and file chooser requests to the WebChomeClientInterface.
 */
public class MyWebChromeClient extends WebChromeClient {
    private WebChomeClientInterface clientInterface;

    public MyWebChromeClient(WebChomeClientInterface clientInterface) {
        this.clientInterface = clientInterface;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        clientInterface.progressNumber(view, newProgress);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture argument is not passed on; only the callback and the accepted type reach the
        // implementer.
        clientInterface.openFileChooserImpl(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        clientInterface.onenFileChooseImpleForAndroid(filePathCallback, fileChooserParams);
        // Returning true tells the WebView the chooser is being handled, so the implementer must
        // answer filePathCallback, even with null, before another chooser can open.
        return true;
    }
}
