/*
 * Binds the activity's optional loading ProgressBar from its layout and clears it again on unbind.
 * The one-argument constructor binds against the window's decor view; unbind may run only once,
 * since target is nulled and a second call throws.
 */
package com.selvirel.video.qkdbase.activity.push;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.R;

public class PushRouterManagerActivity_ViewBinding implements Unbinder {
  private PushRouterManagerActivity target;

  @UiThread
  public PushRouterManagerActivity_ViewBinding(PushRouterManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushRouterManagerActivity_ViewBinding(PushRouterManagerActivity target, View source) {
    this.target = target;

    // The field is @Nullable: a layout without the view leaves it null.
    target.mPbLoading = Utils.findOptionalViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushRouterManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first keeps this binding from holding the activity after unbind.
    this.target = null;

    target.mPbLoading = null;
  }
}
