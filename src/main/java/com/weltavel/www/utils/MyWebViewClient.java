/*
 * The WebViewInterface given to the constructor receives each URL the page tries to open.
 */
package com.weltavel.www.utils;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.weltavel.www.utils.interfaces.WebViewInterface;

/**
 * Hands each navigation to the WebViewInterface, which loads the URL itself.
 */
public class MyWebViewClient extends WebViewClient {
    private WebViewInterface webViewInterface;

    public MyWebViewClient(WebViewInterface webViewInterface) {
        this.webViewInterface = webViewInterface;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        webViewInterface.loadingUrl(view, url);
        // Returning true stops the WebView from loading the URL on its own, so nothing loads
        // unless loadingUrl does it.
        return true;
    }
}
