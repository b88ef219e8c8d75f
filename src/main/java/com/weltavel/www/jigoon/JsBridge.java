/*
 * Object placed in a page's JavaScript under the name the activities choose ("Demo"). Each
 * @JavascriptInterface method forwards to mJsInterface, which must be set through setJsInterface
 * before the page calls it.
 */
package com.weltavel.www.jigoon;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * 交互通讯
 */

public class JsBridge {
    public JsInterface mJsInterface;

    //h5调原生 停止
    @JavascriptInterface
    public void stop() {
        Log.e("logzz","调用js方法");
        mJsInterface.stop();
    }

    //h5调原生 拨打电话
    @JavascriptInterface
    public void call_phone(String num) {
        Log.e("logzz","调用js方法");
        mJsInterface.callPhone(num);
    }

    //h5调原生 打印
    @JavascriptInterface
    public void appPrint(String memo) {
        mJsInterface.printInfo(memo);
    }

    //--------------------------java方法--------------------------------------------
    public void setJsInterface(JsInterface JsInterface) {
        // The activities call this before addJavascriptInterface, so calls from the page never
        // find it unset.
        mJsInterface = JsInterface;
    }
}
