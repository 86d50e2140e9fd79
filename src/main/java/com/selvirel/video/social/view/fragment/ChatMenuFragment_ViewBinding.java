/*
 * Assigns the fragment's three bound views by resource id from the inflated root, and nulls them
 * again on unbind. Utils.findRequiredViewAsType throws when a view is missing or has another type,
 * naming the field in its message.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.MainTabViewPager;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.social.R;

public class ChatMenuFragment_ViewBinding implements Unbinder {
  private ChatMenuFragment target;

  @UiThread
  public ChatMenuFragment_ViewBinding(ChatMenuFragment target, View source) {
    this.target = target;

    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.rl_menu_root, "field 'mLlRoot'", LinearLayout.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.view_sliding_tabs, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.video_viewPager, "field 'mViewPager'", MainTabViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMenuFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlRoot = null;
    target.mMagicIndicator = null;
    target.mViewPager = null;
  }
}
