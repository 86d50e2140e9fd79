/*
 * Binds a LoginEditProfileFragment's layout views to its fields and forwards clicks on six of them
 * to the fragment's onClick. Every lookup is required, so a missing id or a wrong view type throws
 * IllegalStateException during construction. Clickable views are also kept in view* fields here so
 * that the single allowed unbind call can clear the fragment's fields and detach each listener.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkduser.R;

public class LoginEditProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings were already cleared.
   */
  private LoginEditProfileFragment target;

  private View viewSdvAvatar;

  private View viewBtSave;

  private View viewTvMale;

  private View viewTvFemale;

  private View viewTvUploadAvatarTip;

  private View viewLoginCloseBtn;

  /**
   * Must run on the UI thread with source holding the inflated layout. All six listeners call the
   * same target.onClick, which has to tell the views apart itself.
   */
  @UiThread
  public LoginEditProfileFragment_ViewBinding(final LoginEditProfileFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sdv_avatar, "field 'mSdvAvatar' and method 'onClick'");
    // castView throws if the sdv_avatar view is not a SimpleDraweeView, naming mSdvAvatar in the
    // message.
    target.mSdvAvatar = Utils.castView(view, R.id.sdv_avatar, "field 'mSdvAvatar'", SimpleDraweeView.class);
    viewSdvAvatar = view;
    // The listener captures the final constructor parameter, so it outlives this.target being
    // nulled; unbind therefore removes it explicitly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'mBtSave' and method 'onClick'");
    target.mBtSave = Utils.castView(view, R.id.bt_save, "field 'mBtSave'", TextView.class);
    viewBtSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // No click handling needed, so lookup and cast happen in one call and no view* holder is kept.
    target.mEtwcNickname = Utils.findRequiredViewAsType(source, R.id.etwc_nickname, "field 'mEtwcNickname'", EditTextWithClear.class);
    target.mLlMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'mLlMain'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_male, "field 'mTvMale' and method 'onClick'");
    target.mTvMale = Utils.castView(view, R.id.tv_male, "field 'mTvMale'", TextView.class);
    viewTvMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_female, "field 'mTvFemale' and method 'onClick'");
    target.mTvFemale = Utils.castView(view, R.id.tv_female, "field 'mTvFemale'", TextView.class);
    viewTvFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a plain View, so any view type with this id is accepted.
    target.mSplaceHolder = Utils.findRequiredView(source, R.id.s_place_holder, "field 'mSplaceHolder'");
    // No fragment field for this view; viewTvUploadAvatarTip is its only reference, kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_upload_avatar_tip, "method 'onClick'");
    viewTvUploadAvatarTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_close_btn, "method 'onClick'");
    viewLoginCloseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses must call super. Fields are cleared before listeners, and a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginEditProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else is what makes any later call fail the check above.
    this.target = null;

    // Only the seven views that have fragment fields are reset; tv_upload_avatar_tip and
    // login_close_btn have none.
    target.mSdvAvatar = null;
    target.mBtSave = null;
    target.mEtwcNickname = null;
    target.mLlMain = null;
    target.mTvMale = null;
    target.mTvFemale = null;
    target.mSplaceHolder = null;

    // Detaching each listener drops its captured fragment reference; this requires every view*
    // field to be non-null, which holds only if the constructor completed.
    viewSdvAvatar.setOnClickListener(null);
    viewSdvAvatar = null;
    viewBtSave.setOnClickListener(null);
    viewBtSave = null;
    viewTvMale.setOnClickListener(null);
    viewTvMale = null;
    viewTvFemale.setOnClickListener(null);
    viewTvFemale = null;
    viewTvUploadAvatarTip.setOnClickListener(null);
    viewTvUploadAvatarTip = null;
    viewLoginCloseBtn.setOnClickListener(null);
    viewLoginCloseBtn = null;
  }
}
