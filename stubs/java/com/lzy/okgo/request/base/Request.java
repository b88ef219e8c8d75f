// Stand-in for OkGo's request base (com.lzy.okgo.request.base): sends the call through OkHttp and hands the outcome to the callback on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    protected String url;
    private Object tag;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** No reply cache here: every request goes to the network. */
    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder newBuilder();

    /** onStart now; then onSuccess (2xx) or onError (failure, non-2xx), then onFinish, on the main thread. */
    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        OkGo.getInstance().getOkHttpClient().newCall(newBuilder().tag(tag).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " from " + url);
                    }
                    deliver(main, callback, callback.convertResponse(response), null);
                } catch (Throwable e) {
                    deliver(main, callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(Handler main, final AbsCallback<T> callback, final T body, final Throwable e) {
        main.post(() -> {
            if (e == null) {
                callback.onSuccess(new Response<>(body, null));
            } else {
                callback.onError(new Response<T>(null, e));
            }
            callback.onFinish();
        });
    }
}
