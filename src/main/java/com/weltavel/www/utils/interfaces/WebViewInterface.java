package com.weltavel.www.utils.interfaces;

import com.tencent.smtt.sdk.WebView;

/**
 * Receives every URL the page navigates to; the implementer decides whether to load it.
 */
public interface WebViewInterface {
    void loadingUrl(WebView view, String url);
}
