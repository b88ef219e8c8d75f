/*
 * Shows a two-column grid of module entries for one public id taken from the launching intent, and
 * opens a web page for the tapped entry. setListener builds the grid around an empty list. setData
 * reads the token and asks ShutteringActivityPresenter for the details. showDataInfo passes every
 * reply to setDetail, which parses it and hands the new list to the adapter. A tap sends the
 * public id together with the entry's addons URL and name to WebViewSecond.
 */
package com.weltavel.www.home.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltavel.www.R;
import com.weltavel.www.activity.MvpBaseActivity;
import com.weltavel.www.contract.DataContract;
import com.weltavel.www.home.adapter.DividerGridItemDecoration;
import com.weltavel.www.home.adapter.HomeAdapter;
import com.weltavel.www.home.bean.SuttingEntity;
import com.weltavel.www.model.HttpModel;
import com.weltavel.www.presenter.ShutteringActivityPresenter;
import com.weltavel.www.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShutteringActivity extends MvpBaseActivity implements BaseQuickAdapter.OnItemClickListener, DataContract.View<HttpModel> {

    RecyclerView mRecyclerView;
    private HomeAdapter mAdapter;
    String token;
    String publicId;
    /**
     * Reassigned on each successful reply. onItemClick reads positions from this field, so it must
     * hold the list the adapter was last given.
     */
    private List<SuttingEntity> entity;
    private ShutteringActivityPresenter mPresenter;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shuttering;
    }

    @Override
    protected void getView() {
        mRecyclerView = findViewById(R.id.shuttering_recyler);
    }

    @Override
    protected void setListener() {
        entity = new ArrayList<>();
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter starts with the same empty list, so the grid stays blank until the first
        // reply.
        mAdapter = new HomeAdapter(R.layout.item_shuttering, entity);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        mAdapter.setOnItemClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShutteringActivity.this.finish();
            }
        });
    }

    @Override
    protected void setData(boolean isOnCreate) {
        SharedPreferences preferences = getSharedPreferences("personal_info", MODE_PRIVATE);
        token = preferences.getString("token", "");
        // publicId is null when the intent has no "public_id" extra; it is still sent to the
        // presenter and later to WebViewSecond.
        publicId = getIntent().getStringExtra("public_id");
        mPresenter = new ShutteringActivityPresenter(ShutteringActivity.this, this);
        mPresenter.getDetail(token, publicId);
    }


    public void setDetail(String result) {
        try {
            // An empty reply shows a fixed toast asking the user to buy the module first, rather
            // than the generic failure message.
            if (!result.equals("")) {
                JSONObject object = new JSONObject(result);
                if (object.getString("code").equals("1")) {
                    JSONArray array = object.getJSONArray("data");
                    entity = new Gson().fromJson(array.toString(), new TypeToken<List<SuttingEntity>>() {
                    }.getType());
                    // The adapter gets the freshly parsed list, so the grid shows only this
                    // reply's items and nothing from earlier replies.
                    mAdapter.setNewData(entity);
                } else {
                    // A code other than "1" shows the server's info text. If the info key is
                    // missing, getString throws and the catch shows the generic failure toast
                    // instead.
                    ToastUtil.showShort(ShutteringActivity.this, object.getString("info"));
                }
            } else {
                Toast.makeText(ShutteringActivity.this, "请先购买模块!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(this, getResources().getString(R.string.getinfofail));
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // WebViewSecond builds its address from these extras, with the public id passed as its
        // token.
        Intent intent = new Intent(this, WebViewSecond.class);
        intent.putExtra("app_global_token", publicId);
        intent.putExtra("app_global_url", entity.get(position).getAddons_url());
        intent.putExtra("app_global_name", entity.get(position).getName());
        startActivity(intent);
    }

    @Override
    public String loadUserToken() {
        return null;
    }

    @Override
    public String loadSessionToken() {
        return null;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void setPresenter(DataContract.Presenter presenter) {

    }

    @Override
    public void showDataInfo(HttpModel result) {
        // Every reply, whatever its type, is parsed as the detail list.
        setDetail(result.getResult());
    }

}
