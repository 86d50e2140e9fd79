/*
 * Looks up the like card container, the two like card views, and the dislike and like images in
 * the source view. It assigns them to HomeLikeFragment's fields, checking each against its
 * expected class. No click listeners are set, so unbind only nulls the five fields; it may run
 * once per binding.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.social.R;
import com.selvirel.video.social.widget.LikeCardFrameLayout;
import com.selvirel.video.social.widget.LikeCardView;

public class HomeLikeFragment_ViewBinding implements Unbinder {
  private HomeLikeFragment target;

  @UiThread
  public HomeLikeFragment_ViewBinding(HomeLikeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so after binding
    // no field is null or of the wrong class.
    target.mLikeCardViewContainer = Utils.findRequiredViewAsType(source, R.id.home_like_frame_layout, "field 'mLikeCardViewContainer'", LikeCardFrameLayout.class);
    target.mLikeCardView1 = Utils.findRequiredViewAsType(source, R.id.like_card_view_1, "field 'mLikeCardView1'", LikeCardView.class);
    target.mLikeCardView2 = Utils.findRequiredViewAsType(source, R.id.like_card_view_2, "field 'mLikeCardView2'", LikeCardView.class);
    target.mDislikeImageView = Utils.findRequiredViewAsType(source, R.id.dislike_img, "field 'mDislikeImageView'", ImageView.class);
    target.mLikeImageView = Utils.findRequiredViewAsType(source, R.id.like_img, "field 'mLikeImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeLikeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind reaches the exception above.
    this.target = null;

    target.mLikeCardViewContainer = null;
    target.mLikeCardView1 = null;
    target.mLikeCardView2 = null;
    target.mDislikeImageView = null;
    target.mLikeImageView = null;
  }
}
