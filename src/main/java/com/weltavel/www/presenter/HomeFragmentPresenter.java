/*
 * Fetches the home list for a given page and name with an OkGo POST and hands the raw response
 * body to the DataContract view. getList builds the form parameters. The callback clears the
 * loading state whether the request succeeds or fails, and only a successful response reaches
 * showDataInfo.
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

public class HomeFragmentPresenter implements DataContract.Presenter {


    private Context mContext;
    private DataContract.View mView;

    public HomeFragmentPresenter(Context activity, DataContract.View tasksView) {
        this.mContext = activity;
        this.mView = tasksView;
    }

    @Override
    public void loadData(HashMap<String, String> map) {

    }

    @Override
    public void start(HashMap<String, String> params) {

    }
    /**
     * Does not call showLoading itself, yet both callbacks call dismissLoading.
     */
    public void getList(int page,String token,String public_name){
        HashMap<String, String> map = new HashMap<>();
        // Concatenation turns the page number into text, so page 3 is sent as "3".
        map.put("page",""+page);
        // Surrounding whitespace is trimmed from the token; a null token throws
        // NullPointerException here, before any request is made.
        map.put("token",token.trim());
        map.put("public_name",public_name);
        OkGo.<String>post(Constant.homelist).params(map)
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



}
