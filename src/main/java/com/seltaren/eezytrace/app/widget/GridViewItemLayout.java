package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.widget.LinearLayout;

/**
 * Item of a grid whose items all take the height of the tallest one. Each item reports its
 * natural height under its position (the adapter's measureItems runs every position through one
 * offscreen item first), then every item is laid out at the largest height seen.
 */
public class GridViewItemLayout extends LinearLayout {

    /**
     * Natural heights by position, shared by all items of the grid.
     */
    private static final SparseIntArray sItemHeights = new SparseIntArray();

    private int mPosition = -1;

    public GridViewItemLayout(Context context) {
        super(context);
    }

    public GridViewItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the adapter position the item shows; its height is recorded under it. Position 0 starts
     * a new pass over the grid's items, so the heights recorded before it are dropped.
     */
    public void setPosition(int position) {
        mPosition = position;
        if (position == 0) {
            synchronized (sItemHeights) {
                sItemHeights.clear();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPosition < 0) {
            return;
        }
        synchronized (sItemHeights) {
            sItemHeights.put(mPosition, getMeasuredHeight());
            int maxHeight = 0;
            for (int i = 0; i < sItemHeights.size(); i++) {
                maxHeight = Math.max(maxHeight, sItemHeights.valueAt(i));
            }
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }
}
