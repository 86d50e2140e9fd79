/*
 * Binds the two views of SocialOnlineFragment's layout to its fields in the constructor and clears
 * them in unbind. A second unbind throws, so the owner must call unbind once and only after
 * binding.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.social.R;

public class SocialOnlineFragment_ViewBinding implements Unbinder {
    private SocialOnlineFragment target;

    @UiThread
    public SocialOnlineFragment_ViewBinding(SocialOnlineFragment target, View source) {
        this.target = target;
        // A missing view, or one of the wrong type, makes this throw with the field name in the
        // message.
        target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SocialOnlineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping target before clearing the fields makes any later unbind fail the check above.
        this.target = null;
        target.mSrlRefresh = null;
        target.mRecyclerView = null;
    }
}
