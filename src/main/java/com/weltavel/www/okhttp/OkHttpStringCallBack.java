package com.weltavel.www.okhttp;

import android.util.Log;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * String callback shared by the presenters; a failed request is logged here.
 */
public abstract class OkHttpStringCallBack extends StringCallback {

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        Log.e("OkHttpStringCallBack", "request failed", response.getException());
    }
}
