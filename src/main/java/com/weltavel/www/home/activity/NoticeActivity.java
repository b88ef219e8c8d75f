/*
 * Shows the user's paged notice list with pull-to-refresh, opens a web page for a tapped notice
 * and passes the notice id to the presenter's refreshNotice. A pull-down or a return to the
 * activity reloads page 1, and scrolling to the end asks for the next page. Both requests go to
 * NoticeActivityPresenter with the stored token and uid. Each reply comes back through
 * showDataInfo into setList, which parses the JSON, replaces or extends allEntity and stops both
 * spinner states. allEntity is shared with NoticeAdapter, so it is changed in place and never
 * reassigned.
 */
package com.weltavel.www.home.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltavel.www.R;
import com.weltavel.www.activity.MvpBaseActivity;
import com.weltavel.www.contract.DataContract;
import com.weltavel.www.home.adapter.NoticeAdapter;
import com.weltavel.www.home.bean.NoticeEntity;
import com.weltavel.www.model.HttpModel;
import com.weltavel.www.presenter.NoticeActivityPresenter;
import com.weltavel.www.view.SwipeRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeActivity extends MvpBaseActivity implements View.OnClickListener, DataContract.View<HttpModel>, AdapterView.OnItemClickListener, SwipeRefreshView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshView mSwipeRefreshView;
    private ListView home_list;
    private NoticeActivityPresenter mPresenter;
    private String token;
    /**
     * This is the same list object the adapter was built with, so clearing it, adding to it and
     * then calling notifyDataSetChanged is how the screen updates.
     */
    private List<NoticeEntity> allEntity;
    private NoticeAdapter adapter;
    private String uid;
    /**
     * The page last requested, starting at 1. onLoadMore raises it and setList lowers it again on
     * an error code, so it tracks the last page that loaded.
     */
    private int intPage = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void getView() {
        mSwipeRefreshView = findViewById(R.id.notice_swiperefresh);
        home_list = findViewById(R.id.notice_list);

    }

    @Override
    protected void setListener() {
        intPage = 1;
        // token and uid are kept in fields because setData, refreshData and onLoadMore all send
        // them; a missing key gives an empty string.
        SharedPreferences preferences = getSharedPreferences("personal_info", MODE_PRIVATE);
        token = preferences.getString("token", "");
        uid = preferences.getString("uid", "");
        allEntity = new ArrayList<>();
        adapter = new NoticeAdapter(NoticeActivity.this, allEntity);
        home_list.setAdapter(adapter);
        home_list.setOnItemClickListener(NoticeActivity.this);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        initSwipeRefresh();
    }

    @Override
    protected void setData(boolean isOnCreate) {
        // The presenter is created only here, so refreshData, onLoadMore and onItemClick depend on
        // setData having run first.
        mPresenter = new NoticeActivityPresenter(NoticeActivity.this, this);
        mPresenter.getNoticeList(token, intPage, uid);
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

    /**
     * 初始化SwipeRefreshLayout
     */
    public void initSwipeRefresh() {
        //设置颜色属性的时候一定要注意是引用了资源文件还是直接设置16进制的颜色，因为都是int值容易搞混
        //设置圆圈的背景颜色
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置下拉圆圈上的颜色
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(9);
        mSwipeRefreshView.measure(0, 0);
        // The spinner shows before the first reply arrives, and setList turns it off whatever the
        // outcome.
        mSwipeRefreshView.setRefreshing(true);

    }

    @Override
    protected void onRestart() {
        // Reloads page 1 each time the activity comes back from being stopped, for example after
        // the notice web page closes, so the list reflects what was just viewed.
        refreshData();
        super.onRestart();
    }

    private void refreshData() {
        intPage = 1;
        mPresenter.getNoticeList(token, intPage, uid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A notice whose addons value is "Dg_dtore" opens no page, but every tapped notice,
        // including those, is still passed by id to refreshNotice.
        if (!allEntity.get(position).getAddons().equals("Dg_dtore")) {
            Intent intent = new Intent(this, WebViewNotice.class);
            intent.putExtra("path", allEntity.get(position).getPath());
            intent.putExtra("token", allEntity.get(position).getToken());
            startActivity(intent);
        }
        mPresenter.refreshNotice(token, allEntity.get(position).getId());
    }

    //显示返回的消息数据
    public void setList(String result) {
        // Example: with pages 1 and 2 loaded, intPage is 2 and onLoadMore sets it to 3. An error
        // code steps it back to 2 and shows the server's info text, so the next load-more asks for
        // page 3 again. A missing code or data key throws and ends in the generic failure toast.
        try {
            // An empty or null result shows a fixed toast and leaves the list as it was.
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                // On code "1" page 1 replaces the list; a later page is appended to it.
                if (object.getString("code").equals("1")) {
                    if (intPage == 1) {
                        allEntity.clear();
                    }
                    JSONArray array = object.getJSONArray("data");
                    // Gson builds a fresh list from the data array. An empty array adds nothing,
                    // so a page-1 reply with no items leaves the list empty.
                    ArrayList<NoticeEntity> entity = new Gson().fromJson(array.toString(), new TypeToken<List<NoticeEntity>>() {
                    }.getType());
                    allEntity.addAll(entity);
                    adapter.notifyDataSetChanged();
                } else {
                    if (intPage > 1) {
                        intPage--;
                    }
                    Toast.makeText(NoticeActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(NoticeActivity.this, getResources().getString(R.string.getinfofail), Toast.LENGTH_SHORT).show();
        }
        // Runs after success, error code and exception alike, so the refresh spinner and the
        // load-more state are always cleared.
        if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
        mSwipeRefreshView.setLoading(false);

    }

    @Override
    public void onLoadMore() {
        // setList steps the page number back when the server answers with an error code.
        intPage += 1;
        mPresenter.getNoticeList(token, intPage, uid);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void showDataInfo(HttpModel result) {
        // Only results of type 0 are parsed as the notice list; any other type is ignored here.
        if (result.getType() == 0) {
            setList(result.getResult());
        }
    }

    @Override
    public void onClick(View view) {
        // The back bar is the only view that uses this listener.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
