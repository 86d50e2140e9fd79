/*
 * Binds SocialMenuFragment's four view fields from the inflated layout and sends clicks on the UGC
 * view to onUgcClick through a debouncing listener. unbind nulls those fields and detaches the
 * listener. Because the target is cleared the first time, a second unbind throws.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.MainTabViewPager;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.social.R;

public class SocialMenuFragment_ViewBinding implements Unbinder {
  private SocialMenuFragment target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View ugcView;

  @UiThread
  public SocialMenuFragment_ViewBinding(final SocialMenuFragment target, View source) {
    this.target = target;

    View view;
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.rl_menu_root, "field 'mLlRoot'", LinearLayout.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.view_sliding_tabs, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.video_viewPager, "field 'mViewPager'", MainTabViewPager.class);
    // A required lookup throws at bind time if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.tv_ugc, "field 'mTvUgc' and method 'onUgcClick'");
    target.mTvUgc = Utils.castView(view, R.id.tv_ugc, "field 'mTvUgc'", TextView.class);
    ugcView = view;
    // The debouncing listener drops rapid repeat clicks before the fragment's own 500 ms check
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUgcClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlRoot = null;
    target.mMagicIndicator = null;
    target.mViewPager = null;
    target.mTvUgc = null;

    ugcView.setOnClickListener(null);
    ugcView = null;
  }
}
