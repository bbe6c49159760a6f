/*
 * Gives every grid item offsets that add up to equal gaps of mSpace pixels between and around
 * columns and rows. An item's column comes from its adapter position and the column count, so
 * items must fill rows left to right with each item taking one span.
 */
package com.seltaren.eezytrace.app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a grid evenly: the same gap, in pixels, between columns, between rows and
 * along the edges, whatever the number of columns.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final int mSpanCount;

    public SpacesItemDecoration(int space, int spanCount) {
        this.mSpace = space;
        // A span count below 1 is treated as a single column.
        this.mSpanCount = spanCount > 0 ? spanCount : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items with no adapter position, such as ones being removed, get no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Assumes one span per item: with 2 columns, position 5 is column 1.
        int column = position % mSpanCount;

        // Each column gives away part of its left gap and takes part of the right one, so all
        // columns keep the same width: e.g. 3 columns and 6 px give 6/2, 4/4, 2/6.
        outRect.left = mSpace - column * mSpace / mSpanCount;
        outRect.right = (column + 1) * mSpace / mSpanCount;

        // Only the first row gets a top gap; every row gets one below.
        if (position < mSpanCount) {
            outRect.top = mSpace;
        }
        outRect.bottom = mSpace;
    }
}
