package com.weltavel.www.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the web consoles and setting screens: onCreate calls initView, initData and initListener
 * in that order; each is empty unless a subclass overrides it.
 */
public class BaseActivity extends FragmentActivity {
    protected SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        initData(savedInstanceState);
        initListener();
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }
}
