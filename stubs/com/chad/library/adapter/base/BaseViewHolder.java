// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (not served): a RecyclerView holder of
// one item view (called members only).
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
