package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid manager that catches the inconsistency errors RecyclerView throws when the data changes under a layout,
 * instead of crashing the page.
 */
public class CrashCatchGridManager extends GridLayoutManager {
    public CrashCatchGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
