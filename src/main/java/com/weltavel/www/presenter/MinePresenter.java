/*
 * Runs a version check and a logout request as OkGo POSTs for the DataContract view, forwarding
 * each successful raw body through showDataInfo inside an HttpModel. Version results are tagged 0
 * and logout results 1. The asynchronous callbacks reach the view through the field set in the
 * constructor.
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

public class MinePresenter implements DataContract.Presenter {


    private Context mContext;
    private DataContract.View mView;

    public MinePresenter(Context activity, DataContract.View tasksView) {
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
        // Sends only this fixed key and value; no user data goes into the version check.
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
                    }
                });
    }
    /*退出登录*/
    public void loginOut(String uid){
        // Loading is shown before the request starts; the error callback clears it.
        mView.showLoading();
        HashMap<String, String> map = new HashMap<>();
        // The type field is fixed to "1" for every logout request; only uid varies.
        map.put("type","1");
        map.put("uid",uid);
        OkGo.<String>post(Constant.loginOut).params(map)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new OkHttpStringCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The success path forwards the body tagged 1 and calls no dismissLoading
                        // here, so after a successful logout the loading state stays as it is
                        // unless the view clears it.
                        mView.showDataInfo(new HttpModel(1,response.body()));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mView.dismissLoading();
                    }
                });
    }
}
