/*
 * Loads a page of notices and marks a single notice as read through two OkGo POSTs. getNoticeList
 * forwards the raw response body to the DataContract view tagged 0, while refreshNotice only
 * clears the loading state and discards the body. Neither method shows loading itself; each
 * callback, success or failure, calls dismissLoading.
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

public class NoticeActivityPresenter implements DataContract.Presenter {


    private Context mContext;
    private DataContract.View mView;

    public NoticeActivityPresenter(Context activity, DataContract.View tasksView) {
        this.mContext = activity;
        this.mView = tasksView;
    }

    @Override
    public void loadData(HashMap<String, String> map) {

    }

    @Override
    public void start(HashMap<String, String> params) {

    }
    public void getNoticeList(String token,int page,String uid){
        HashMap<String, String> map = new HashMap<>();
        // Trimming the token throws NullPointerException on a null token before the request
        // starts.
        map.put("token",token.trim());
        map.put("page",""+page);
        // Concatenation with "" makes a null uid arrive as the text "null" rather than as an empty
        // or missing field.
        map.put("uid",""+uid);
        OkGo.<String>post(Constant.NoticeUrl).params(map)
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


    //通知改已读
    public  void refreshNotice(String token,String id){
        HashMap<String, String> map = new HashMap<>();
        map.put("token",token.trim());
        // A null id is likewise sent as "null"; the id selects which notice to mark read.
        map.put("id",""+id);
        OkGo.<String>post(Constant.ChangeNoticeUrl).params(map)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new OkHttpStringCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The server's reply is not parsed or forwarded, so the view learns
                        // nothing about whether the notice was actually marked read.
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
