/*
 * Adds mVerticalSpaceHeight pixels under each item of a vertical list except the last, using the
 * adapter position against the item count of the current layout pass.
 */
package com.seltaren.eezytrace.app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a fixed gap, in pixels, under every item of a vertical list except the last one.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mVerticalSpaceHeight;

    public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
        this.mVerticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items with no adapter position get no gap.
        int position = parent.getChildAdapterPosition(view);
        // The last row gets no gap, so the list ends flush with its container.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = mVerticalSpaceHeight;
        }
    }
}
