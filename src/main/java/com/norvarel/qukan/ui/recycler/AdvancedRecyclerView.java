/*
 * RecyclerView subclass whose constructors only forward to RecyclerView, plus a click callback
 * type.
 */
package com.norvarel.qukan.ui.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView for BaseAdvRecyclerViewAdapter, which reports item clicks by data position.
 */
public class AdvancedRecyclerView extends RecyclerView {

    public AdvancedRecyclerView(Context context) {
        super(context);
    }

    public AdvancedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callback that hands the clicked item's position to the listener.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
