/*
 * GridView that measures itself at the full height of all its rows instead of a scrolling
 * viewport, so the parent rather than the grid does the scrolling.
 */
package com.weltavel.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GroupGridView extends GridView {
    public GroupGridView(Context context) {
        super(context);
    }

    public GroupGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * MAX_VALUE >> 2 is 536870911, which fits in the 30 bits MeasureSpec uses for the size and
     * leaves the top two bits for the AT_MOST mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest height so every row is shown, e.g. inside a ScrollView
        super.onMeasure(
                widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        View.MeasureSpec.AT_MOST));
    }

}
