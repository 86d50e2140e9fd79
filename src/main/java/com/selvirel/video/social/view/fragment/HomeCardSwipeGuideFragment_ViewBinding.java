/*
 * Connects HomeCardSwipeGuideFragment to its layout. The constructor finds the icon, title,
 * description and hand views plus the clickable guide root; it checks the first three against
 * their expected widget classes and sends root clicks to onGuideClick. unbind clears all of these
 * and may be called only once per binding.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.social.R;

public class HomeCardSwipeGuideFragment_ViewBinding implements Unbinder {
  private HomeCardSwipeGuideFragment target;

  private View guideView;

  @UiThread
  public HomeCardSwipeGuideFragment_ViewBinding(final HomeCardSwipeGuideFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another class, so a layout
    // mismatch shows up at bind time rather than on the first tap.
    target.mGuideIcon = Utils.findRequiredViewAsType(source, R.id.ldd_guide_icon, "field 'mGuideIcon'", ImageView.class);
    target.mGuideTitle = Utils.findRequiredViewAsType(source, R.id.ldd_guide_title, "field 'mGuideTitle'", TextView.class);
    target.mGuideDescription = Utils.findRequiredViewAsType(source, R.id.ldd_guide_description, "field 'mGuideDescription'", TextView.class);
    target.mGuideHand = Utils.findRequiredView(source, R.id.ldd_guide_hand, "field 'mGuideHand'");
    view = Utils.findRequiredView(source, R.id.ldd_guide, "method 'onGuideClick'");
    guideView = view;
    // Debounced, so taps that land together advance guideStep only once.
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
    HomeCardSwipeGuideFragment target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuideIcon = null;
    target.mGuideTitle = null;
    target.mGuideDescription = null;
    target.mGuideHand = null;

    guideView.setOnClickListener(null);
    guideView = null;
  }
}
