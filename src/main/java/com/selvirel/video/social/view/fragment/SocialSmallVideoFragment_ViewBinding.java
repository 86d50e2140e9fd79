/*
 * Connects the fragment's two @BindView fields to views found in the inflated layout, and releases
 * them again. The constructor looks each required view up by id and casts it to the field's type;
 * unbind clears the target so that a second call fails.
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

public class SocialSmallVideoFragment_ViewBinding implements Unbinder {
    private SocialSmallVideoFragment target;

    @UiThread
    public SocialSmallVideoFragment_ViewBinding(SocialSmallVideoFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.small_video_tab_recycler_view, "field 'mRecyclerView'", FrescoRecyclerView.class);
        target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SocialSmallVideoFragment target = this.target;
        // A second unbind call throws here, because the first call already cleared the target.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRecyclerView = null;
        target.mSrlRefresh = null;
    }
}
