/*
 * Binds the fragment's recycler view and refresh layout from the inflated layout by id, and clears
 * both fields again on unbind.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.social.R;

public class MatchedListFragment_ViewBinding implements Unbinder {
    private MatchedListFragment target;

    /**
     * Binding fails with an exception naming the field if either view is missing from the layout
     * or has the wrong type.
     */
    @UiThread
    public MatchedListFragment_ViewBinding(MatchedListFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", FrescoRecyclerView.class);
        target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MatchedListFragment target = this.target;
        // A second unbind throws, because the first call clears the stored target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mSrlRefresh = null;
    }
}
