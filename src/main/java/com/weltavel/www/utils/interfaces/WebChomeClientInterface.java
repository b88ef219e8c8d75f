/*
 * MyWebChromeClient forwards into this interface. The single-Uri chooser method comes from
 * openFileChooser, and the Uri-array one from onShowFileChooser.
 */
package com.weltavel.www.utils.interfaces;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Receives the page's load progress and its file chooser requests.
 */
public interface WebChomeClientInterface {
    /**
     * newProgress is the page's load percentage, from 0 to 100.
     */
    void progressNumber(WebView view, int newProgress);

    void openFileChooserImpl(ValueCallback<Uri> uploadMsg, String acceptType);

    void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
