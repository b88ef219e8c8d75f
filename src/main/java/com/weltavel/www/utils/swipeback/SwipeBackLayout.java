/*
 * Uses a ViewDragHelper that tracks only the left edge. The content follows the drag, and on
 * release the mSettle runnable animates it frame by frame to 0 or to full width. mContentLeft
 * keeps the latest position for the release and idle handlers. attachToActivity must run before
 * any touch or scrollToFinishActivity, since mContentView and mActivity are null until then.
 */
package com.weltavel.www.utils.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content; dragging it from the left edge past the threshold slides it away
 * and finishes the activity, a shorter drag slides it back.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * This is the fraction of the width past which a release finishes the activity: on a
     * 1080-pixel layout, any release beyond 324 pixels slides out.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;
    private Activity mActivity;
    private View mContentView;
    private ViewDragHelper mDragHelper;
    private boolean mEnable = true;
    private int mContentLeft;

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            // continueSettling moves the view one step and returns true while steps remain, so the
            // runnable keeps reposting itself until the slide ends.
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Moves the activity's content into this layout, which takes its place in the decor view.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContentView = decor.getChildAt(0);
        // The window itself is transparent, so the content carries the theme's background.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        mContentView.setBackgroundResource(a.getResourceId(0, 0));
        a.recycle();
        // A view can have only one parent, so the content must leave the decor before addView.
        decor.removeView(mContentView);
        addView(mContentView);
        decor.addView(this);
    }

    /**
     * Slides the content out to the right, then finishes the activity.
     */
    public void scrollToFinishActivity() {
        // smoothSlideViewTo returns false when the content is already at the target, and the
        // activity is then finished at once.
        if (mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0)) {
            ViewCompat.postOnAnimation(this, mSettle);
        } else {
            mActivity.finish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mEnable && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a pointer that went down at the left edge captures the content; drags that
            // start elsewhere are not captured.
            return mEnable && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and the layout width: with width 1080, left -20 becomes
            // 0 and 1200 becomes 1080.
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Velocity is ignored and only the position decides: with width 1080, a release at 400
            // settles at 1080, and a release at 300 returns to 0.
            int left = mContentLeft > getWidth() * SCROLL_THRESHOLD ? getWidth() : 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            ViewCompat.postOnAnimation(SwipeBackLayout.this, mSettle);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Finishing waits for idle so the slide can complete first. isFinishing prevents a
            // second finish call if idle is reported again.
            if (state == ViewDragHelper.STATE_IDLE && mContentLeft >= getWidth() && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }
}
