/*
 * Binds a LoginDialogFragment's layout views to its fields and routes every clickable view's
 * clicks to that fragment's single onClick method. The constructor finds each view under source:
 * most are required and fail fast with IllegalStateException when absent or of the wrong type, and
 * two are optional and may stay null. Each clickable view is also kept in one of this binder's own
 * fields, so that unbind can later detach its listener. unbind may be called only once; it clears
 * the fragment's view fields and then every listener it set.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.SMSTextView;
import com.selvirel.video.qkduser.R;

/**
 * Exactly fifteen views get click listeners here, and all of them call the same target.onClick, so
 * that method must tell the views apart, for example by v.getId().
 */
public class LoginDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null; that null is how a second
   * unbind call is detected.
   */
  private LoginDialogFragment target;

  /**
   * Each view* field holds a clickable view only so that unbind can call setOnClickListener(null)
   * on it; none is read anywhere else.
   */
  private View viewLoginTitleTv;

  private View viewLoginArgTv;

  private View viewLoginArgSerectTv;

  private View viewLoginCloseBtn;

  private View viewLoginSmsSendTv;

  private View viewLoginBtn;

  private View viewBtnQuickLogin;

  private View viewFlQuickLoginA;

  private View viewLlQuickLoginB;

  private View viewIvBack;

  private View viewTvTip;

  private View viewFlWechatLoginA;

  private View viewLlWechatLoginB;

  private View viewFlWechatLoginNormal;

  private View viewFlPhoneLoginNormal;

  /**
   * Must run on the UI thread, after the fragment's layout exists under source. Views are bound in
   * a fixed order, and the first missing required view throws, leaving later fields unassigned.
   */
  @UiThread
  public LoginDialogFragment_ViewBinding(final LoginDialogFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws IllegalStateException if source has no view with this id; the
    // description string names the field and method that needed it, so the message points at the
    // right declaration.
    view = Utils.findRequiredView(source, R.id.login_title_tv, "field 'mTitleTv' and method 'onClick'");
    // castView checks that the found view is a TextView and throws IllegalStateException naming
    // mTitleTv if it is not.
    target.mTitleTv = Utils.castView(view, R.id.login_title_tv, "field 'mTitleTv'", TextView.class);
    viewLoginTitleTv = view;
    // The listener captures the constructor's final target parameter, not this.target, so it keeps
    // reaching the fragment even after unbind nulls the field; that is why unbind also removes it.
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_arg_tv, "field 'mTextArg' and method 'onClick'");
    target.mTextArg = Utils.castView(view, R.id.login_arg_tv, "field 'mTextArg'", TextView.class);
    viewLoginArgTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_arg_serect_tv, "field 'mTextArgSerect' and method 'onClick'");
    target.mTextArgSerect = Utils.castView(view, R.id.login_arg_serect_tv, "field 'mTextArgSerect'", TextView.class);
    viewLoginArgSerectTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_close_btn, "field 'mCloseBtn' and method 'onClick'");
    target.mCloseBtn = Utils.castView(view, R.id.login_close_btn, "field 'mCloseBtn'", ImageView.class);
    viewLoginCloseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that only need a field and no click handling use findRequiredViewAsType, which does
    // the lookup and type check in one call and needs no view* holder.
    target.mTelEdt = Utils.findRequiredViewAsType(source, R.id.login_tel_nub_edt, "field 'mTelEdt'", EditTextWithClear.class);
    target.mVerCodeEdt = Utils.findRequiredViewAsType(source, R.id.login_ver_code_edt, "field 'mVerCodeEdt'", EditTextWithClear.class);
    view = Utils.findRequiredView(source, R.id.login_sms_send_tv, "field 'mSmsSendTv' and method 'onClick'");
    target.mSmsSendTv = Utils.castView(view, R.id.login_sms_send_tv, "field 'mSmsSendTv'", SMSTextView.class);
    viewLoginSmsSendTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", TextView.class);
    viewLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mArgCheckBox = Utils.findRequiredViewAsType(source, R.id.login_arg_check, "field 'mArgCheckBox'", ImageView.class);
    target.mArgLayout = Utils.findRequiredViewAsType(source, R.id.login_arg_layout, "field 'mArgLayout'", LinearLayout.class);
    target.mTelErrorTv = Utils.findRequiredViewAsType(source, R.id.login_tel_nub_error, "field 'mTelErrorTv'", TextView.class);
    target.mCodeErrorTv = Utils.findRequiredViewAsType(source, R.id.login_code_error, "field 'mCodeErrorTv'", TextView.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.mTelLine = Utils.findRequiredView(source, R.id.login_tel_nub_line, "field 'mTelLine'");
    target.mCodeLine = Utils.findRequiredView(source, R.id.login_code_line, "field 'mCodeLine'");
    target.mLlQuickLoginArea = Utils.findRequiredViewAsType(source, R.id.ll_quick_login_area, "field 'mLlQuickLoginArea'", LinearLayout.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mTvOperator = Utils.findRequiredViewAsType(source, R.id.tv_operator, "field 'mTvOperator'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_quick_login, "field 'mBtnQuickLogin' and method 'onClick'");
    target.mBtnQuickLogin = Utils.castView(view, R.id.btn_quick_login, "field 'mBtnQuickLogin'", TextView.class);
    viewBtnQuickLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlLoginAreaA = Utils.findRequiredViewAsType(source, R.id.ll_login_area_a, "field 'mLlLoginAreaA'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_quick_login_a, "field 'mFlQuickLoginA' and method 'onClick'");
    target.mFlQuickLoginA = Utils.castView(view, R.id.fl_quick_login_a, "field 'mFlQuickLoginA'", FrameLayout.class);
    viewFlQuickLoginA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvQuickLoginA = Utils.findRequiredViewAsType(source, R.id.tv_quick_login_a, "field 'mTvQuickLoginA'", TextView.class);
    target.mLlLoginAreaB = Utils.findRequiredViewAsType(source, R.id.ll_login_area_b, "field 'mLlLoginAreaB'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_quick_login_b, "field 'mLlQuickLoginB' and method 'onClick'");
    target.mLlQuickLoginB = Utils.castView(view, R.id.ll_quick_login_b, "field 'mLlQuickLoginB'", LinearLayout.class);
    viewLlQuickLoginB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvQuickLoginIconB = Utils.findRequiredViewAsType(source, R.id.iv_quick_login_icon_b, "field 'mIvQuickLoginIconB'", ImageView.class);
    target.mTvQuickLoginB = Utils.findRequiredViewAsType(source, R.id.tv_quick_login_b, "field 'mTvQuickLoginB'", TextView.class);
    target.mLlMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'mLlMain'", LinearLayout.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
    target.mRlPhoneArea = Utils.findRequiredViewAsType(source, R.id.rl_phone_area, "field 'mRlPhoneArea'", RelativeLayout.class);
    // Optional: if the layout has no coordinator id, mCoordinator is set to null instead of
    // throwing, so the fragment must null-check it.
    target.mCoordinator = Utils.findOptionalViewAsType(source, R.id.coordinator, "field 'mCoordinator'", CoordinatorLayout.class);
    // Plain findViewById, with neither a required check nor a type check: it yields null when the
    // id is absent.
    target.mTouchOutside = source.findViewById(R.id.touch_outside);
    target.mLLNormalLoginArea = Utils.findRequiredViewAsType(source, R.id.ll_normal_login_area, "field 'mLLNormalLoginArea'", LinearLayout.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Required like the others, and kept only as a View with no cast.
    target.mSplaceHolder = Utils.findRequiredView(source, R.id.s_place_holder, "field 'mSplaceHolder'");
    // This view has no field on the fragment; it is looked up only to attach the click handler,
    // and viewTvTip is its single reference.
    view = Utils.findRequiredView(source, R.id.tv_tip, "method 'onClick'");
    viewTvTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Like tv_tip, the three views from here to the end of the constructor get a listener but no
    // fragment field.
    view = Utils.findRequiredView(source, R.id.fl_wechat_login_a, "method 'onClick'");
    viewFlWechatLoginA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wechat_login_b, "method 'onClick'");
    viewLlWechatLoginB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_wechat_login_normal, "method 'onClick'");
    viewFlWechatLoginNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Last binding; if every earlier lookup succeeded, all fifteen view* fields are non-null when
    // the constructor returns.
    view = Utils.findRequiredView(source, R.id.fl_phone_login_normal, "method 'onClick'");
    viewFlPhoneLoginNormal = view;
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
    // Reads the field into a local first, so the remaining steps work on the fragment even though
    // the field itself is nulled on the next lines.
    LoginDialogFragment target = this.target;
    // A second call finds target null and throws instead of silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every fragment field assigned in the constructor is reset here, including the optional
    // mCoordinator and mTouchOutside, which may already be null.
    target.mTitleTv = null;
    target.mTextArg = null;
    target.mTextArgSerect = null;
    target.mCloseBtn = null;
    target.mTelEdt = null;
    target.mVerCodeEdt = null;
    target.mSmsSendTv = null;
    target.mLoginBtn = null;
    target.mArgCheckBox = null;
    target.mArgLayout = null;
    target.mTelErrorTv = null;
    target.mCodeErrorTv = null;
    target.mTelLine = null;
    target.mCodeLine = null;
    target.mLlQuickLoginArea = null;
    target.mTvPhone = null;
    target.mTvOperator = null;
    target.mBtnQuickLogin = null;
    target.mLlLoginAreaA = null;
    target.mFlQuickLoginA = null;
    target.mTvQuickLoginA = null;
    target.mLlLoginAreaB = null;
    target.mLlQuickLoginB = null;
    target.mIvQuickLoginIconB = null;
    target.mTvQuickLoginB = null;
    target.mLlMain = null;
    target.mLlContent = null;
    target.mRlPhoneArea = null;
    target.mCoordinator = null;
    target.mTouchOutside = null;
    target.mLLNormalLoginArea = null;
    target.mTvTips = null;
    target.mIvBack = null;
    target.mSplaceHolder = null;

    // Each listener holds the fragment through the captured constructor parameter, so detaching it
    // breaks that reference; the call needs the view* field non-null, which holds only if the
    // constructor completed.
    viewLoginTitleTv.setOnClickListener(null);
    viewLoginTitleTv = null;
    viewLoginArgTv.setOnClickListener(null);
    viewLoginArgTv = null;
    viewLoginArgSerectTv.setOnClickListener(null);
    viewLoginArgSerectTv = null;
    viewLoginCloseBtn.setOnClickListener(null);
    viewLoginCloseBtn = null;
    viewLoginSmsSendTv.setOnClickListener(null);
    viewLoginSmsSendTv = null;
    viewLoginBtn.setOnClickListener(null);
    viewLoginBtn = null;
    viewBtnQuickLogin.setOnClickListener(null);
    viewBtnQuickLogin = null;
    viewFlQuickLoginA.setOnClickListener(null);
    viewFlQuickLoginA = null;
    viewLlQuickLoginB.setOnClickListener(null);
    viewLlQuickLoginB = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvTip.setOnClickListener(null);
    viewTvTip = null;
    viewFlWechatLoginA.setOnClickListener(null);
    viewFlWechatLoginA = null;
    viewLlWechatLoginB.setOnClickListener(null);
    viewLlWechatLoginB = null;
    viewFlWechatLoginNormal.setOnClickListener(null);
    viewFlWechatLoginNormal = null;
    // The last of the fifteen detach-and-clear pairs; all fifteen views set up in the constructor
    // are handled.
    viewFlPhoneLoginNormal.setOnClickListener(null);
    viewFlPhoneLoginNormal = null;
  }
}
