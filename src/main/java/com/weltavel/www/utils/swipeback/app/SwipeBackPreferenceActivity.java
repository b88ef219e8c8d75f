/*
 * PreferenceActivity with the same swipe-to-go-back wiring: a SwipeBackActivityHelper is built in
 * onCreate and completed in onPostCreate, and the public methods forward to its SwipeBackLayout,
 * so none of them may run before onCreate.
 */
package com.weltavel.www.utils.swipeback.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.weltavel.www.utils.swipeback.SwipeBackLayout;

public class SwipeBackPreferenceActivity extends PreferenceActivity implements
        SwipeBackActivityBase {
    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Falls back to the helper's views only when the normal lookup finds nothing and the
        // helper has been created.
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    /**
     * 返回滑动控制的View
     * @return SwipeBackLayout 滑动Layout
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    /**
     * @param  isEnable 是否允许滑动 true为允许滑动，false反之
     */
    public void setSwipeBackEnable(boolean isEnable) {
        getSwipeBackLayout().setEnableGesture(isEnable);
    }

    /**
     * 慢慢的finish掉activity，过度动画效果
     */
    public void scrollToFinishActivity() {
        // Unlike SwipeBackActivity, this does not convert the activity to translucent before the
        // layout scrolls it away.
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
