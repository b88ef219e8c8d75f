/*
 * Sends version-check and login requests as OkGo POSTs and reports each raw response body to the
 * DataContract view, wrapped in an HttpModel. The view is stored at construction and used from the
 * asynchronous callbacks. Those callbacks clear the loading state on failure as well as on
 * success, and only successful bodies are passed on through showDataInfo.
 */
package com.weltavel.www.presenter;

import android.content.Context;

import com.weltavel.www.contract.DataContract;
import com.weltavel.www.model.HttpModel;
import com.weltavel.www.okhttp.OkHttpStringCallBack;
import com.weltavel.www.utils.Constant;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

public class LoginPresenter implements DataContract.Presenter {


    private Context mContext;
    private DataContract.View mView;

    public LoginPresenter(Context activity, DataContract.View tasksView) {
        this.mContext = activity;
        this.mView = tasksView;
    }

    @Override
    public void loadData(HashMap<String, String> map) {

    }
    /*版本检测*/
    public void clickVersion(){
        HashMap<String, String> map = new HashMap<>();
        // The version check always sends this one fixed key and value, whatever the caller's
        // state.
        map.put("key","values");
        OkGo.<String>post(Constant.DetectionVersion).params(map)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new OkHttpStringCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mView.dismissLoading();
                        // Version results are wrapped with 0 as the first HttpModel argument.
                        mView.showDataInfo(new HttpModel(0,response.body()));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mView.dismissLoading();
                    }
                });
    }


    @Override
    public void start(HashMap<String, String> params) {

    }

    /*登录请求*/
    public void login(String username, String password, String registrationId, String type, final int loginType) {
        // Loading is shown before the request is queued, so each login call is paired with one
        // dismissLoading from whichever callback fires.
        mView.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("username",username);
        map.put("password",password);
        map.put("registration_id",registrationId);
        map.put("reg_type",type);
        // The integer login type is sent as text, for example 2 becomes "2", and is also passed
        // back in the HttpModel below.
        map.put("type",loginType+"");
        OkGo.<String>post(Constant.login).params(map)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new OkHttpStringCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mView.dismissLoading();
                        mView.showDataInfo(new HttpModel(loginType,response.body()));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The base callback's error handling runs first, then the loading state is
                        // cleared; the view gets no showDataInfo call on failure.
                        super.onError(response);
                        mView.dismissLoading();

                    }
                });
    }
}
