/*
 * Wraps a ListView in pull-to-refresh and asks a listener for the next page when the user drags
 * upward while the list's last row is visible. The first layout finds the first ListView child and
 * puts a scroll listener on it, and dispatchTouchEvent records in isPullUp whether the current
 * gesture moves up. Both paths check canLoadMore and then call loadData, which sets isLoading
 * before calling the listener. The caller must call setLoading(false) once the page has arrived,
 * or no later load starts.
 */
package com.weltavel.www.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * SwipeRefreshLayout around a ListView that also asks for the next page when the list is pulled
 * up at its end.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    /**
     * Stays null until the first layout finds a ListView child; canLoadMore refuses to load while
     * it is null.
     */
    private ListView mListView;
    private OnLoadMoreListener mListener;
    /**
     * Smallest adapter count at which loading more is allowed; 0 by default, so any non-empty list
     * qualifies. With setItemCount(20), a list of 12 rows never asks for more.
     */
    private int mItemCount;
    /**
     * Set by loadData and cleared only by setLoading(false), so the stream of MOVE and scroll
     * events during one drag yields a single callback.
     */
    private boolean isLoading;
    /**
     * Recomputed on each MOVE and cleared on DOWN and by setLoading(false), so it only holds for
     * the gesture in progress.
     */
    private boolean isPullUp;
    private float mDownY;
    private final int mTouchSlop;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public SwipeRefreshView(Context context) {
        this(context, null);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Searches only until a list is found, so later layouts skip this; the new scroll listener
        // replaces any the list already had.
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    mListView = (ListView) getChildAt(i);
                    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // Scroll events keep coming after the finger lifts, so a fling that
                            // reaches the end while isPullUp is still set also triggers a load.
                            if (isPullUp && canLoadMore()) {
                                loadData();
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The masked action keeps pointer-index bits from hiding ACTION_MOVE during multi-touch.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                isPullUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Y grows downward, so a positive difference means the finger moved up. With a
                // DOWN at 500, a MOVE to 480 and a slop of 16, 20 >= 16 counts as pull-up; moving
                // back down clears it.
                isPullUp = mDownY - ev.getY() >= mTouchSlop;
                if (isPullUp && canLoadMore()) {
                    loadData();
                }
                break;
        }
        // Every event still reaches the base class, so refreshing and list scrolling work as
        // before; the load check only watches.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only a list showing at least a full page (setItemCount), scrolled to its last row, with no
     * refresh or load running, asks for more.
     */
    private boolean canLoadMore() {
        if (mListView == null || mListView.getAdapter() == null || isLoading || isRefreshing()) {
            return false;
        }
        int count = mListView.getAdapter().getCount();
        // With 20 rows, an mItemCount of 20 and the last visible position at 19, this returns
        // true; with 15 rows it is false.
        return count > 0 && count >= mItemCount && mListView.getLastVisiblePosition() == count - 1;
    }

    private void loadData() {
        if (mListener != null) {
            setLoading(true);
            mListener.onLoadMore();
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // Clearing isPullUp keeps the scroll events caused by the newly added rows from starting
        // another load before the next upward drag.
        if (!loading) {
            isPullUp = false;
        }
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }
}
