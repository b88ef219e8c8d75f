// Stand-in for SpringView (com.liaoinstan.springview): a container whose content can be pulled down to refresh or pulled up to load more.
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;

public class SpringView extends FrameLayout {

    /**
     * Only FOLLOW exists here, and the chosen type is merely stored; the library also offers
     * OVERLAP.
     */
    public enum Type { FOLLOW }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private Type type = Type.FOLLOW;
    private OnFreshListener listener;
    private DefaultHeader header;
    private DefaultFooter footer;
    private final int touchSlop;
    /** Pull distance (content offset) past which a release refreshes or loads. */
    private final int threshold;
    private float downY;
    private boolean dragging;
    /** Set while the content is held open waiting for onFinishFreshAndLoad. */
    private boolean holding;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /**
     * The header and footer are only stored and never added to the view, whereas the library shows
     * them while the content is pulled.
     */
    public void setHeader(DefaultHeader header) {
        this.header = header;
    }

    public void setFooter(DefaultFooter footer) {
        this.footer = footer;
    }

    /** Ends a refresh or load: the content springs back. */
    public void onFinishFreshAndLoad() {
        holding = false;
        if (getChildCount() > 0) {
            // Jumps straight back with no animation, where the library scrolls the content back
            // smoothly.
            getChildAt(0).setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (holding || getChildCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View child = getChildAt(0);
                if ((dy > touchSlop && !child.canScrollVertically(-1))
                        || (dy < -touchSlop && !child.canScrollVertically(1))) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (holding || getChildCount() == 0) {
            return false;
        }
        View child = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger at half speed, only in a direction it cannot scroll.
                float offset = (ev.getY() - downY) / 2;
                if ((offset > 0 && child.canScrollVertically(-1)) || (offset < 0 && child.canScrollVertically(1))) {
                    offset = 0;
                }
                child.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float pulled = ev.getActionMasked() == MotionEvent.ACTION_UP ? child.getTranslationY() : 0;
                if (listener != null && pulled >= threshold) {
                    holding = true;
                    child.setTranslationY(threshold);
                    listener.onRefresh();
                } else if (listener != null && pulled <= -threshold) {
                    holding = true;
                    child.setTranslationY(-threshold);
                    listener.onLoadmore();
                } else {
                    child.setTranslationY(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
