/*
 * Looks up four views in the plaza fragment's layout by resource id and stores them in the
 * fragment's fields, and clears those fields again on unbind. The constructor runs on the UI
 * thread with the fragment's inflated root as source. The stored target reference is the only
 * state, and it records whether the binding is still live.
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
import com.selvirel.video.social.widget.FollowListEmptyLayout;

public class SocialPlazaFragment_ViewBinding implements Unbinder {
  private SocialPlazaFragment target;

  @UiThread
  public SocialPlazaFragment_ViewBinding(SocialPlazaFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_plaza, "field 'mRecyclerView'", FrescoRecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh_plaza, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.mViewDialogBg = Utils.findRequiredView(source, R.id.view_dialog_bg, "field 'mViewDialogBg'");
    target.mFlEmpty = Utils.findRequiredViewAsType(source, R.id.fl_un_follow, "field 'mFlEmpty'", FollowListEmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialPlazaFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSrlRefresh = null;
    target.mViewDialogBg = null;
    target.mFlEmpty = null;
  }
}
