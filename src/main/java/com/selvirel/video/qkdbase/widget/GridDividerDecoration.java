/*
 * Reads the divider drawable once when built, only to measure it; the drawable is never drawn.
 * Each cell's adapter position then decides whether its right and bottom offsets are zero.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between the cells of a grid, as wide as the divider drawable's intrinsic size (right and bottom of each
 * cell but the last column and row).
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final int size;

    public GridDividerDecoration(Context context, int dividerRes) {
        Drawable divider = ContextCompat.getDrawable(context, dividerRes);
        // A missing drawable gives no gap; otherwise the larger intrinsic side serves as both the
        // horizontal and the vertical gap.
        size = divider == null ? 0 : Math.max(divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adds no offsets unless a GridLayoutManager and an adapter are both set.
        if (!(parent.getLayoutManager() instanceof GridLayoutManager) || parent.getAdapter() == null) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        // Treats every item as one cell: with 3 spans, positions 2, 5 and 8 end their rows.
        boolean lastColumn = (position + 1) % spanCount == 0;
        // The last row holds count % spanCount items, or a full span when that is 0. With 3 spans,
        // 7 items give last-row positions from 6 and 6 items from 3.
        boolean lastRow = position >= count - (count % spanCount == 0 ? spanCount : count % spanCount);
        outRect.set(0, 0, lastColumn ? 0 : size, lastRow ? 0 : size);
    }
}
