/*
 * Reserves a gap to the right of and below each cell, and paints that gap grey.
 */
package com.weltavel.www.home.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin grey lines below and to the right of every cell of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    private int mSize;

    public DividerGridItemDecoration(Context context) {
        // The line width is one density-scaled pixel, truncated and at least 1: a density of 2.75
        // gives 2 px, and 0.75 gives 1.
        mSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        mPaint = new Paint();
        mPaint.setColor(0xffe5e5e5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap is reserved only on the right and bottom, so the first row and first column get
        // no line on their top or left edge.
        outRect.set(0, 0, mSize, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // right includes mSize, so the bottom strip also fills the corner below the right
            // strip.
            int right = child.getRight() + params.rightMargin + mSize;
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // onDraw paints beneath the items, so only the reserved gaps show grey, and only the
            // children currently laid out are drawn.
            c.drawRect(left, bottom, right, bottom + mSize, mPaint);
            c.drawRect(child.getRight() + params.rightMargin, top, right, bottom, mPaint);
        }
    }
}
