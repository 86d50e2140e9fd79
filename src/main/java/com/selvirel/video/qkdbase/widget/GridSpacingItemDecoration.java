/*
 * Sets each cell's offsets from its span index so that neighbouring columns' right and left shares
 * always add up to the spacing. This keeps the gaps equal. An item spanning the whole row gets no
 * offsets at all.
 */
package com.selvirel.video.qkdbase.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid; includeEdge also puts the gap at the outer edges.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        // The cast holds only because the manager was checked to be a GridLayoutManager above.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (lp.getSpanSize() == spanCount) {
            return;
        }
        int column = lp.getSpanIndex();
        if (includeEdge) {
            // Each cell's left and right shares sum to the spacing. With spacing 30 and 3 spans,
            // columns get 30/10, 20/20 and 10/30, so every inner gap is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            int position = parent.getChildAdapterPosition(view);
            // Only the first span group, the top row, gets a top gap; every row gets a bottom gap,
            // so rows sit one spacing apart.
            if (position != RecyclerView.NO_POSITION && ((GridLayoutManager) parent.getLayoutManager())
                    .getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // The outer sides get 0 here. With spacing 30 and 3 spans, columns get 0/20, 10/10 and
            // 20/0, so inner gaps are still 20.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // With no top offset the first row sits flush with the top, while each row keeps a
            // bottom gap.
            outRect.bottom = spacing;
        }
    }
}
