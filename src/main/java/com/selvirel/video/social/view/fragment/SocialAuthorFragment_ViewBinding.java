/*
 * Connects SocialAuthorFragment's refresh layout and recycler view fields to views in the inflated
 * layout, and unbind sets those fields back to null.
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

public class SocialAuthorFragment_ViewBinding implements Unbinder {
    private SocialAuthorFragment target;

    @UiThread
    public SocialAuthorFragment_ViewBinding(SocialAuthorFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
        // missing or the view has another type.
        target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fresco_recycler_view, "field 'mRecyclerView'", FrescoRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SocialAuthorFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mSrlRefresh = null;
        target.mRecyclerView = null;
    }
}
