/*
 * Butter Knife view binding for ProfileActivity. The constructor looks up each view, stores it
 * into the activity's fields and hooks the clickable ones to ProfileActivity.onClick. unbind()
 * reverses this: it clears those fields and detaches every listener. The target and the click
 * views are kept here so unbind can reach them, and unbind may run only once per binding.
 */
package com.selvirel.video.qkduser.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkduser.R;

/**
 * Binds ProfileActivity's fields and its onClick handler. Every lookup is required.
 */
public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses the null value to detect a second call.
   */
  private ProfileActivity target;

  /**
   * Click views are held only so unbind can detach their listeners; each is set once in the
   * constructor.
   */
  private View viewAccountIconImg;

  private View viewAccountNameLayout;

  private View viewAccountSignLayout;

  private View viewAccountSaveTv;

  private View viewAccountSaveBg;

  private View viewAccountAge;

  private View viewAccountSex;


  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Binds against the activity's decor view, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // The icon view serves both as a field and as a click source. findRequiredView fails when the
    // id is absent, and the description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.account_icon_img, "field 'mIconImg' and method 'onClick'");
    target.mIconImg = Utils.castView(view, R.id.account_icon_img, "field 'mIconImg'", AvatarLevelViewFresco.class);
    viewAccountIconImg = view;
    // The debouncing listener collapses rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views are fields only; findRequiredViewAsType also checks the view's type against the
    // class given.
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.account_name_tv, "field 'mNameTv'", TextView.class);
    target.mSignTv = Utils.findRequiredViewAsType(source, R.id.account_sign_tv, "field 'mSignTv'", TextView.class);
    target.mAgeTv = Utils.findRequiredViewAsType(source, R.id.account_age_tv, "field 'mAgeTv'", TextView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mSexTv = Utils.findRequiredViewAsType(source, R.id.account_sex_tv, "field 'mSexTv'", TextView.class);
    target.mSaveEdt = Utils.findRequiredViewAsType(source, R.id.account_save_edt, "field 'mSaveEdt'", EditTextWithClear.class);
    target.mSaveLayout = Utils.findRequiredViewAsType(source, R.id.account_save_layout, "field 'mSaveLayout'", LinearLayout.class);
    // The remaining six views are click sources only, with no field on the activity. All of them
    // route to the same onClick, which must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.account_name_layout, "method 'onClick'");
    viewAccountNameLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_sign_layout, "method 'onClick'");
    viewAccountSignLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_save_tv, "method 'onClick'");
    viewAccountSaveTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_save_bg, "method 'onClick'");
    viewAccountSaveBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_age, "method 'onClick'");
    viewAccountAge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_sex, "method 'onClick'");
    viewAccountSex = view;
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
    ProfileActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it holds no views after unbinding.
    target.mIconImg = null;
    target.mNameTv = null;
    target.mSignTv = null;
    target.mAgeTv = null;
    target.mIvSex = null;
    target.mSexTv = null;
    target.mSaveEdt = null;
    target.mSaveLayout = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    viewAccountIconImg.setOnClickListener(null);
    viewAccountIconImg = null;
    viewAccountNameLayout.setOnClickListener(null);
    viewAccountNameLayout = null;
    viewAccountSignLayout.setOnClickListener(null);
    viewAccountSignLayout = null;
    viewAccountSaveTv.setOnClickListener(null);
    viewAccountSaveTv = null;
    viewAccountSaveBg.setOnClickListener(null);
    viewAccountSaveBg = null;
    viewAccountAge.setOnClickListener(null);
    viewAccountAge = null;
    viewAccountSex.setOnClickListener(null);
    viewAccountSex = null;
  }
}
