/*
 * Lays out items top to bottom from position 0, and on each vertical scroll adds views at the edge
 * that is coming into sight, then recycles views that have left the screen. While looperEnable is
 * true it wraps from the last position to 0, or from 0 to the last. addItem places each new view
 * flush against the current first or last child, so the children stay in adapter order down the
 * screen.
 */
package com.selvirel.video.qkdbase.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A vertical list that, when looping is on, goes on with its first item after its last one, so
 * that it can scroll without end.
 */
public class LooperLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Read on every scroll step, so a change takes effect on the next scroll without a new layout.
     */
    private boolean looperEnable = true;

    public void setLooperEnable(boolean looperEnable) {
        this.looperEnable = looperEnable;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Pre-layout passes are skipped, so there are no predictive item animations; with no items
        // the method returns before scrapping the current children.
        if (getItemCount() <= 0 || state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        int top = 0;
        // The loop stops once the running top passes the bottom edge. For example, with a height
        // of 1000 and rows of 300, rows go at 0, 300, 600 and 900, and the loop stops at top 1200.
        for (int i = 0; i < getItemCount() && top <= getHeight(); i++) {
            top += addItem(recycler, i, top, false);
        }
    }

    /**
     * Returns the decorated height so the caller can move its running edge. With atStart the view
     * goes in at child index 0 with its bottom at top; otherwise it is appended with its top at
     * top.
     */
    private int addItem(RecyclerView.Recycler recycler, int position, int top, boolean atStart) {
        View view = recycler.getViewForPosition(position);
        if (atStart) {
            addView(view, 0);
        } else {
            addView(view);
        }
        measureChildWithMargins(view, 0, 0);
        int height = getDecoratedMeasuredHeight(view);
        int width = getDecoratedMeasuredWidth(view);
        if (atStart) {
            layoutDecorated(view, 0, top - height, width, top);
        } else {
            layoutDecorated(view, 0, top, width, top + height);
        }
        return height;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int scrolled = dy;
        if (dy > 0) {
            View last = getChildAt(getChildCount() - 1);
            // Adds rows until the last bottom, shifted by dy, reaches the screen's bottom: a
            // bottom of 1100, a height of 1000 and a dy of 200 give 900, so one more row is added.
            while (getDecoratedBottom(last) - dy < getHeight()) {
                int next = getPosition(last) + 1;
                if (next >= getItemCount()) {
                    if (!looperEnable) {
                        // Without looping, the scroll is cut to what still lies below the screen:
                        // a bottom of 1100 and a height of 1000 allow 100, and a list already at
                        // its end scrolls 0.
                        scrolled = Math.max(0, getDecoratedBottom(last) - getHeight());
                        break;
                    }
                    next = 0;
                }
                addItem(recycler, next, getDecoratedBottom(last), false);
                last = getChildAt(getChildCount() - 1);
            }
        } else {
            View first = getChildAt(0);
            while (getDecoratedTop(first) - dy > 0) {
                int previous = getPosition(first) - 1;
                if (previous < 0) {
                    if (!looperEnable) {
                        // Same as the downward case, cut to the gap above the first top: a top of
                        // -50 allows a scroll of -50.
                        scrolled = Math.min(0, getDecoratedTop(first));
                        break;
                    }
                    previous = getItemCount() - 1;
                }
                addItem(recycler, previous, getDecoratedTop(first), true);
                first = getChildAt(0);
            }
        }
        offsetChildrenVertical(-scrolled);
        // Walks backward so that removing a child does not shift the indices still to visit.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getDecoratedBottom(child) < 0 || getDecoratedTop(child) > getHeight()) {
                removeAndRecycleView(child, recycler);
            }
        }
        return scrolled;
    }
}
