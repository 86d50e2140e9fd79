/*
 * ButterKnife binding for MainActivity. The constructor finds the bottom tab bar and the fragment
 * container in the source view and writes them into the activity's fields; unbind clears them
 * again. A required view that is missing or of the wrong type throws when binding.
 */
package com.selvirel.video.qkdbase.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Without a given source view, the whole decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mBottomTabBar = Utils.findRequiredViewAsType(source, R.id.bottom_tab_bar, "field 'mBottomTabBar'", BottomTabLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.main_fragment_container, "field 'mContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding a second time throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomTabBar = null;
    target.mContainer = null;
  }
}
