/*
 * Binds a BaseMessageListFragment to views found under a given root view. Ten fields are filled by
 * required lookups. The keyboard, send and top-bar back views get debounced listeners that call
 * the fragment's handlers. unbind may run only once; it clears the fragment's fields and removes
 * those three listeners.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.SpeechButtonWhite;
import com.selvirel.video.social.R;

/**
 * Binds the views and clicks of BaseMessageListFragment and of its IMStatusFragment banner.
 */
public class BaseMessageListFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind. A second unbind sees null and throws IllegalStateException.
   */
  private BaseMessageListFragment target;

  /**
   * Views kept only so unbind can detach the listeners set on them.
   */
  private View viewSend;

  private View viewKeyboard;

  private View viewBack;

  @UiThread
  public BaseMessageListFragment_ViewBinding(final BaseMessageListFragment target, View source) {
    this.target = target;

    View view;
    // The network-error layout is taken as a plain View, with no class check, unlike the other
    // fields.
    target.mLayoutImNetworkError = Utils.findRequiredView(source, R.id.layout_im_network_error, "field 'mLayoutImNetworkError'");
    target.mTvImNetworkError = Utils.findRequiredViewAsType(source, R.id.tv_im_network_error, "field 'mTvImNetworkError'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.privateMessageList, "field 'mRecyclerView'", RecyclerView.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.editView, "field 'mEditView'", EditTextWithClear.class);
    // keyboardView is fetched once as a View, cast for the field and given the listener that calls
    // onKeyboardClick. The debouncing drops a tap that closely follows another.
    view = Utils.findRequiredView(source, R.id.keyboardView, "field 'mKeyboardView' and method 'onKeyboardClick'");
    target.mKeyboardView = Utils.castView(view, R.id.keyboardView, "field 'mKeyboardView'", ImageView.class);
    viewKeyboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyboardClick(v);
      }
    });
    target.mBtnSpeechWhite = Utils.findRequiredViewAsType(source, R.id.btnSpeechWhite, "field 'mBtnSpeechWhite'", SpeechButtonWhite.class);
    view = Utils.findRequiredView(source, R.id.sendView, "field 'mSendView' and method 'onSendClick'");
    target.mSendView = Utils.castView(view, R.id.sendView, "field 'mSendView'", TextView.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendClick(v);
      }
    });
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TextView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'mAvatarView'", AvatarLevelViewFresco.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srlRefresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    // td_topbar_back has no field in the fragment, so only its listener reference is kept.
    view = Utils.findRequiredView(source, R.id.td_topbar_back, "method 'onTopBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopBackClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is set to null.
    BaseMessageListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutImNetworkError = null;
    target.mTvImNetworkError = null;
    target.mRecyclerView = null;
    target.mEditView = null;
    target.mKeyboardView = null;
    target.mBtnSpeechWhite = null;
    target.mSendView = null;
    target.mTitleView = null;
    target.mAvatarView = null;
    target.mSrlRefresh = null;

    // Removing the listeners stops the views from referring to the fragment through the anonymous
    // listener classes.
    viewKeyboard.setOnClickListener(null);
    viewKeyboard = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
