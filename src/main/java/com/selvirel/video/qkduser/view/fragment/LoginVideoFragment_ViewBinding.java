/*
 * Connects a LoginVideoFragment to its views. The constructor looks up each required view under
 * the given root. It stores four of them in the fragment's fields and sends clicks from six views
 * to the fragment's single onClick through ButterKnife debouncing listeners. The clickable views
 * are also kept in private fields so that unbind can take their listeners off again.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.widget.LoginPairLayout;

public class LoginVideoFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind, so a second unbind finds null and throws.
   */
  private LoginVideoFragment target;

  private View flLoginPhoneView;

  private View flLoginWxView;

  private View ivBackView;

  private View agreement1View;

  private View agreement2View;

  private View agreement4View;

  @UiThread
  public LoginVideoFragment_ViewBinding(final LoginVideoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the quoted description ends up
    // in that error message.
    view = Utils.findRequiredView(source, R.id.fl_login_phone, "field 'mFlLoginPhone' and method 'onClick'");
    target.mFlLoginPhone = Utils.castView(view, R.id.fl_login_phone, "field 'mFlLoginPhone'", FrameLayout.class);
    flLoginPhoneView = view;
    // Because the listener debounces, a rapid second tap is dropped instead of reaching onClick
    // twice. onClick has to tell the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_login_wx, "field 'mFlLoginWx' and method 'onClick'");
    target.mFlLoginWx = Utils.castView(view, R.id.fl_login_wx, "field 'mFlLoginWx'", FrameLayout.class);
    flLoginWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The pair layout is only stored and gets no click listener, so it needs no private field.
    target.mLpLayout = Utils.findRequiredViewAsType(source, R.id.lpl_login, "field 'mLpLayout'", LoginPairLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three agreement texts get a click handler only and no fragment field, so unbind clears
    // just their listeners.
    view = Utils.findRequiredView(source, R.id.tv_agreement_1, "method 'onClick'");
    agreement1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement_2, "method 'onClick'");
    agreement2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement_4, "method 'onClick'");
    agreement4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginVideoFragment target = this.target;
    // unbind is one-shot: a repeated call fails here before anything else is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlLoginPhone = null;
    target.mFlLoginWx = null;
    target.mLpLayout = null;
    target.mIvBack = null;

    // Removing each listener drops the fragment reference the anonymous listener captured, so the
    // views no longer keep the fragment alive.
    flLoginPhoneView.setOnClickListener(null);
    flLoginPhoneView = null;
    flLoginWxView.setOnClickListener(null);
    flLoginWxView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    agreement1View.setOnClickListener(null);
    agreement1View = null;
    agreement2View.setOnClickListener(null);
    agreement2View = null;
    agreement4View.setOnClickListener(null);
    agreement4View = null;
  }
}
