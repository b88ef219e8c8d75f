/*
 * Performs the version-check and login POSTs through OkGo and passes successful raw bodies to the
 * DataContract view as HttpModel objects. Unlike the other presenters' version checks, a failed
 * check here also tells the user with a short toast, using the stored Context. Login shows loading
 * before the request and clears it in whichever callback fires.
 */
package com.weltavel.www.presenter;

import android.content.Context;

import com.weltavel.www.contract.DataContract;
import com.weltavel.www.model.HttpModel;
import com.weltavel.www.okhttp.OkHttpStringCallBack;
import com.weltavel.www.utils.Constant;
import com.weltavel.www.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

public class WelcomePresenter implements DataContract.Presenter {


    private Context mContext;
    private DataContract.View mView;

    public WelcomePresenter(Context activity, DataContract.View tasksView) {
        this.mContext = activity;
        this.mView = tasksView;
    }

    @Override
    public void loadData(HashMap<String, String> map) {

    }

    @Override
    public void start(HashMap<String, String> params) {

    }


    /*版本检测*/
    public void clickVersion(){
        HashMap<String, String> map = new HashMap<>();
        // Only this fixed key and value are posted; the result is tagged 0.
        map.put("key","values");
        OkGo.<String>post(Constant.DetectionVersion).params(map)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new OkHttpStringCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mView.dismissLoading();
                        mView.showDataInfo(new HttpModel(0,response.body()));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mView.dismissLoading();
                        // The toast is skipped when the constructor received a null Context.
                        if (mContext != null ) {
                            // The message tells the user the network request failed and asks them
                            // to check the network settings.
                            ToastUtil.showShort(mContext,"网络请求失败，请检查网络设置");
                        }
                    }
                });
    }
    /*登录请求*/
    public void login(String username, String password, String registrationId, String type, final int loginType) {
        mView.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("username",username);
        map.put("password",password);
        map.put("registration_id",registrationId);
        map.put("reg_type",type);
        // loginType is sent as text, for example 1 becomes "1", and is reused as the HttpModel tag
        // on success.
        map.put("type",loginType+"");
        OkGo.<String>post(Constant.login).params(map)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new OkHttpStringCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Here the view receives the data before loading is dismissed, the reverse
                        // of LoginPresenter's order, so showDataInfo runs while the loading state
                        // is still showing.
                        mView.showDataInfo(new HttpModel(loginType,response.body()));
                        mView.dismissLoading();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mView.dismissLoading();

                    }
                });
    }
}
