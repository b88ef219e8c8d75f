package com.weltavel.www.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the tab fragments: inflates the layout, then calls the hooks in a fixed order.
 */
public abstract class MvpBaseFragment extends Fragment {

    protected abstract void getView(View contentView);

    protected abstract void setListener();

    protected abstract void setData(boolean isRefreash);

    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutResId(), container, false);
        getView(contentView);
        setListener();
        setData(true);
        return contentView;
    }
}
