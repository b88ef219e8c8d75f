/*
 * Setup is split across two calls. onActivityCreate makes the window background transparent and
 * builds the layout, and onPostCreate, which must follow it, moves the activity's content inside
 * that layout. findViewById and getSwipeBackLayout need onActivityCreate to have run first.
 */
package com.weltavel.www.utils.swipeback.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.weltavel.www.utils.swipeback.SwipeBackLayout;

/**
 * Gives an activity a SwipeBackLayout: the window turns transparent so the screen below shows
 * while the content slides away.
 */
public class SwipeBackActivityHelper {
    private Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        return mSwipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
