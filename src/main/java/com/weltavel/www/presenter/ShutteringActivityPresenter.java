/*
 * Requests the detail for one item, identified by public_id, with an OkGo POST to the homemenu
 * endpoint and hands the raw response body to the DataContract view tagged 0. Loading is cleared
 * on success or failure, but this presenter never calls showLoading.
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

public class ShutteringActivityPresenter implements DataContract.Presenter {


    private Context mContext;
    private DataContract.View mView;

    public ShutteringActivityPresenter(Context activity, DataContract.View tasksView) {
        this.mContext = activity;
        this.mView = tasksView;
    }

    @Override
    public void loadData(HashMap<String, String> map) {

    }

    @Override
    public void start(HashMap<String, String> params) {

    }
    public void getDetail(String token,String public_id){
        HashMap<String, String> map = new HashMap<>();
        // The token is trimmed while public_id is sent untouched; a null token throws
        // NullPointerException here.
        map.put("token",token.trim());
        map.put("public_id",public_id);
        OkGo.<String>post(Constant.homemenu).params(map)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new OkHttpStringCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mView.dismissLoading();
                        mView.showDataInfo(new HttpModel(0,response.body()));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // After the base callback's error handling, only the loading state is
                        // cleared; no data reaches the view.
                        super.onError(response);
                        mView.dismissLoading();

                    }
                });

    }



}
