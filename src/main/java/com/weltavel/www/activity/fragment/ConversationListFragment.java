package com.weltavel.www.activity.fragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.weltavel.www.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Talk tab: the signed-in user's IM conversations by title, or a text when there are none.
 */
public class ConversationListFragment extends MvpBaseFragment {
    private ListView lv_conversation;
    private ArrayAdapter<String> mAdapter;
    private List<String> titles;

    @Override
    protected void getView(View contentView) {
        lv_conversation = contentView.findViewById(R.id.lv_conversation);
        lv_conversation.setEmptyView(contentView.findViewById(R.id.tv_conversation_empty));
    }

    @Override
    protected void setListener() {
        titles = new ArrayList<>();
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles);
        lv_conversation.setAdapter(mAdapter);
    }

    @Override
    protected void setData(boolean isRefreash) {
        titles.clear();
        for (Conversation conversation : JMessageClient.getConversationList()) {
            titles.add(conversation.getTitle());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tab is hidden, not destroyed, so the list is read again each time it shows.
        if (!hidden) {
            setData(true);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_conversation_list;
    }
}
