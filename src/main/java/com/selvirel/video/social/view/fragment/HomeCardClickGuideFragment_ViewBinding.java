/*
 * Connects HomeCardClickGuideFragment to its layout. The constructor looks up the icon, the hand
 * and the clickable guide root in the source view, fills the fragment's fields and routes root
 * clicks to onGuideClick; unbind undoes all of this. Each binding can be unbound only once, and a
 * second call throws.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.social.R;

public class HomeCardClickGuideFragment_ViewBinding implements Unbinder {
  private HomeCardClickGuideFragment target;

  private View guideView;

  @UiThread
  public HomeCardClickGuideFragment_ViewBinding(final HomeCardClickGuideFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field when the id is missing from the
    // layout.
    target.mGuideIcon = Utils.findRequiredView(source, R.id.ldd_guide_icon, "field 'mGuideIcon'");
    target.mGuideHand = Utils.findRequiredView(source, R.id.ldd_guide_hand, "field 'mGuideHand'");
    view = Utils.findRequiredView(source, R.id.ldd_guide, "method 'onGuideClick'");
    guideView = view;
    // The debouncing listener drops a tap that lands right after another, so one tap leads to one
    // removal.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCardClickGuideFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuideIcon = null;
    target.mGuideHand = null;

    // Clearing the listener stops a late tap from calling onGuideClick on an unbound fragment.
    guideView.setOnClickListener(null);
    guideView = null;
  }
}
