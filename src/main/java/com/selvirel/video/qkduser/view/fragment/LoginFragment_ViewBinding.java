/*
 * Binds a LoginFragment's views. The constructor finds the banner and two frame layouts by id in
 * the source view, stores them in the fragment's fields, and sends clicks on five views (those two
 * layouts and three agreement text views) to the fragment's single onClick. unbind reverses all of
 * this and may run only once.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkduser.R;
import com.youth.banner.Banner;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as cleared.
   */
  private LoginFragment target;

  /**
   * Each clickable view is kept here so that unbind can remove its listener later.
   */
  private View viewFlLoginPhone;

  private View viewFlLoginWx;

  private View viewAgreement1;

  private View viewAgreement2;

  private View viewAgreement4;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    // findRequiredView throws if the id is absent. The quoted text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.fl_login_phone, "field 'mFlLoginPhone' and method 'onClick'");
    target.mFlLoginPhone = Utils.castView(view, R.id.fl_login_phone, "field 'mFlLoginPhone'", FrameLayout.class);
    viewFlLoginPhone = view;
    // Butterknife's debouncing listener drops rapid repeat clicks. All five listeners call the
    // same target.onClick, so that method must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_login_wx, "field 'mFlLoginWx' and method 'onClick'");
    target.mFlLoginWx = Utils.castView(view, R.id.fl_login_wx, "field 'mFlLoginWx'", FrameLayout.class);
    viewFlLoginWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The agreement views get a listener only and are not stored in any fragment field.
    view = Utils.findRequiredView(source, R.id.tv_agreement_1, "method 'onClick'");
    viewAgreement1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement_2, "method 'onClick'");
    viewAgreement2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement_4, "method 'onClick'");
    viewAgreement4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second call to unbind fails here instead of touching the already nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mFlLoginPhone = null;
    target.mFlLoginWx = null;

    // Detaching each listener ends the view's reference to the fragment through the anonymous
    // listener.
    viewFlLoginPhone.setOnClickListener(null);
    viewFlLoginPhone = null;
    viewFlLoginWx.setOnClickListener(null);
    viewFlLoginWx = null;
    viewAgreement1.setOnClickListener(null);
    viewAgreement1 = null;
    viewAgreement2.setOnClickListener(null);
    viewAgreement2 = null;
    viewAgreement4.setOnClickListener(null);
    viewAgreement4 = null;
  }
}
