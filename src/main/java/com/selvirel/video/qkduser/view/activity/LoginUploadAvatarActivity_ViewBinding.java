/*
 * Connects the gallery, camera and skip views, found under the activity's decor view or a given
 * root, to onConfirm through click listeners, and keeps each view so unbind can detach it.
 * Utils.findRequiredView fails if a view is missing from the layout. unbind clears the target
 * first, so a second call throws IllegalStateException; it then removes the listeners and drops
 * the view references.
 */
package com.selvirel.video.qkduser.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkduser.R;

public class LoginUploadAvatarActivity_ViewBinding implements Unbinder {
  private LoginUploadAvatarActivity target;

  private View galleryView;

  private View cameraView;

  private View skipView;

  @UiThread
  public LoginUploadAvatarActivity_ViewBinding(LoginUploadAvatarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginUploadAvatarActivity_ViewBinding(final LoginUploadAvatarActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fl_gallery, "method 'onConfirm'");
    galleryView = view;
    // DebouncingOnClickListener drops clicks that arrive too close together. This runs before
    // ClickUtil's own fast-double-click check inside onConfirm.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirm(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_camera, "method 'onConfirm'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirm(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onConfirm'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirm(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    galleryView.setOnClickListener(null);
    galleryView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
