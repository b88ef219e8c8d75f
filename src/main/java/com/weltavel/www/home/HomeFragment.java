/*
 * Home screen fragment showing a paged, searchable list of HomeEntity items with pull-to-refresh
 * and load-more. setListener reads the saved login details from the personal_info preferences and
 * wires up the views. setData then creates the presenter and requests page 1 with the stored
 * token, so it must run after setListener. Each reply reaches showDataInfo and is parsed in
 * dealMessage, which replaces the list on page 1 and appends on later pages. Tapping an item opens
 * ShutteringActivity with that item's public_id, and the notice icon opens NoticeActivity.
 */
package com.weltavel.www.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltavel.www.R;
import com.weltavel.www.activity.fragment.MvpBaseFragment;
import com.weltavel.www.contract.DataContract;
import com.weltavel.www.home.activity.NoticeActivity;
import com.weltavel.www.home.activity.ShutteringActivity;
import com.weltavel.www.home.adapter.RecycleViewListAdapter;
import com.weltavel.www.home.bean.HomeEntity;
import com.weltavel.www.model.HttpModel;
import com.weltavel.www.presenter.HomeFragmentPresenter;
import com.weltavel.www.utils.GlideUtils;
import com.weltavel.www.utils.SystemUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends MvpBaseFragment implements DataContract.View<HttpModel>, View.OnClickListener, AdapterView.OnItemClickListener, BaseQuickAdapter.OnItemClickListener, TextView.OnEditorActionListener, SpringView.OnFreshListener {
    private RecycleViewListAdapter mAdapter;
    private SpringView mSpringView;
    private RecyclerView rv_list;
    private ImageView iv_user, iv_search, iv_notice;
    private EditText et_search;
    private HomeFragmentPresenter mPresenter;
    private String token;
    private TextView tv_name, tv_user_level;
    /**
     * The page number sent with the next request. It starts at 1, search and refresh reset it to
     * 1, and load-more raises it.
     */
    private int intPage = 1;
    /**
     * This backing list is shared with mAdapter. dealMessage clears and refills this same
     * instance, and item clicks index into it.
     */
    private List<HomeEntity> allEntity;


    @Override
    protected void getView(View contentView) {
        mSpringView = contentView.findViewById(R.id.springView);
        rv_list = contentView.findViewById(R.id.rv_list);
        iv_user = contentView.findViewById(R.id.iv_user);
        iv_search = contentView.findViewById(R.id.iv_search);
        et_search = contentView.findViewById(R.id.et_search);
        tv_name = contentView.findViewById(R.id.tv_name);
        tv_user_level = contentView.findViewById(R.id.tv_user_level);
        iv_notice = contentView.findViewById(R.id.iv_notice);
    }

    @Override
    protected void setListener() {
        intPage = 1;
        allEntity = new ArrayList<HomeEntity>();
        SharedPreferences pref = getActivity().getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        // Missing keys default to empty strings, so a user with no saved token sends an empty
        // token.
        token = pref.getString("token", "");
        String userimg = pref.getString("headimgurl", "");
        String username = pref.getString("login_name", "");
        String identity = pref.getString("shenfen", "");

        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_list.setNestedScrollingEnabled(false);
        // The adapter is given allEntity itself, so the contents of that list are what it
        // displays.
        mAdapter = new RecycleViewListAdapter(R.layout.item_homefragment, allEntity);

        rv_list.setAdapter(mAdapter);
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setListener(this);
        mSpringView.setHeader(new DefaultHeader(getActivity()));
        mSpringView.setFooter(new DefaultFooter(getActivity()));
        tv_name.setText(username);
        tv_user_level.setText(identity);
        // The avatar is loaded only when a URL is saved; otherwise iv_user keeps its layout image.
        if (!TextUtils.isEmpty(userimg)) {
            GlideUtils.displayCircleItem(getActivity(), userimg, iv_user);
        }
        iv_search.setOnClickListener(this);
        iv_notice.setOnClickListener(this);
        et_search.setOnEditorActionListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void setData(boolean isRefreash) {
        // A new presenter is built on each call, and search, refresh and load-more all use the
        // most recently built one.
        mPresenter = new HomeFragmentPresenter(getActivity(), this);
        mPresenter.getList(intPage, token, "");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {
        // Ends both the pull-down and load-more animations, whichever one started the request.
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void setPresenter(DataContract.Presenter homePresenter) {

    }

    @Override
    public void showDataInfo(HttpModel httpModel) {
        // Only the raw result string is used; all decoding happens in dealMessage.
        dealMessage(httpModel.getResult());
    }

    @Override
    public String loadSessionToken() {
        return null;
    }

    @Override
    public String loadUserToken() {
        return null;
    }

    private void search() {
        // A new search starts from page 1, so dealMessage replaces the list rather than appending
        // to it.
        intPage = 1;
        SystemUtils.closekeyWord(getActivity());
        mPresenter.getList(intPage, token, et_search.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                search();
                break;
            case R.id.iv_notice:
                startActivity(new Intent(getActivity(), NoticeActivity.class));
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Offsets position by one before indexing allEntity, e.g. position 3 opens the item at
        // index 2.
        Intent intent = new Intent(getActivity(), ShutteringActivity.class);
        intent.putExtra("public_id", allEntity.get(position - 1).getPublic_id() + "");
        getActivity().startActivity(intent);
    }

    /**
     * Expects JSON with a code field. Code "1" means success, with the items in a data array; any
     * other code means failure, with a message in info.
     */
    public void dealMessage(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject response = new JSONObject(result);
                String code = response.getString("code");
                if (code.equals("1")) {
                    // Page 1 replaces the list and later pages append. For example, page 2
                    // bringing 10 items after 10 already shown gives 20.
                    if (intPage == 1) {
                        allEntity.clear();
                    }
                    JSONArray array = response.getJSONArray("data");
                    ArrayList<HomeEntity> arr = new Gson().fromJson(array.toString(), new TypeToken<List<HomeEntity>>() {
                    }.getType());
                    allEntity.addAll(arr);
                    // The same allEntity instance goes back to the adapter so it redraws with the
                    // merged list.
                    mAdapter.setNewData(allEntity);
                } else {
                    // A failed load-more undoes its page increment, so the next attempt asks for
                    // the same page. For example, if page 3 fails, intPage returns to 2, while
                    // page 1 stays at 1.
                    if (intPage > 1) {
                        intPage--;
                    }
                    Toast.makeText(getActivity(), response.getString("info"), Toast.LENGTH_SHORT).show();
                }


            } else {
                // An empty or null result shows a prompt, in Chinese, asking the user to add a
                // mini program first.
                Toast.makeText(getActivity(), "请先添加小程序", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Malformed JSON, a missing code or data key, or a Gson failure all land here and show
            // the getinfofail message.
            e.printStackTrace();
            Toast.makeText(getActivity(), getResources().getString(R.string.getinfofail), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), ShutteringActivity.class);
        // Here position indexes allEntity directly, matching the adapter's own data order.
        intent.putExtra("public_id", allEntity.get(position).getPublic_id() + "");
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action triggers a search. Returning false for any other
        // action leaves it to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 先隐藏键盘
            SystemUtils.closekeyWord(getActivity());
            // 搜索：
            search();
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Refresh drops any search keyword, clearing the box so later pages match too, and
        // reloads page 1.
        intPage = 1;
        et_search.setText("");
        mPresenter.getList(intPage, token, "");
    }

    @Override
    public void onLoadmore() {
        // Load-more keeps the current keyword. dealMessage steps the page back when the server
        // answers with an error code.
        intPage++;
        mPresenter.getList(intPage, token, et_search.getText().toString());
    }
}
