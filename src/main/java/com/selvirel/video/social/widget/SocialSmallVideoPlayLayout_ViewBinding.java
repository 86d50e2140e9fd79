/*
 * Binds SocialSmallVideoPlayLayout's annotated fields and its two click methods to views found
 * under a source view, and undoes that in unbind. The constructor fills six fields and sets click
 * listeners on the centre button and the back button. The two view fields keep those buttons so
 * unbind can detach the listeners after the target is dropped.
 */
package com.selvirel.video.social.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qukan.media.player.QkmPlayerView;
import com.selvirel.video.social.R;

public class SocialSmallVideoPlayLayout_ViewBinding implements Unbinder {
  private SocialSmallVideoPlayLayout target;

  private View view2131493450;

  private View view2131492939;

  @UiThread
  public SocialSmallVideoPlayLayout_ViewBinding(SocialSmallVideoPlayLayout target) {
    // With no separate source, the ids are looked up inside the target layout itself.
    this(target, target);
  }

  @UiThread
  public SocialSmallVideoPlayLayout_ViewBinding(final SocialSmallVideoPlayLayout target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'mVideoView'", QkmPlayerView.class);
    target.mSmallDetailCover = Utils.findRequiredViewAsType(source, R.id.small_detail_cover, "field 'mSmallDetailCover'", SimpleDraweeView.class);
    target.mCenterTipsLayout = Utils.findRequiredViewAsType(source, R.id.player_4g_play_continue_layout, "field 'mCenterTipsLayout'", LinearLayout.class);
    target.mCenterTipsTv = Utils.findRequiredViewAsType(source, R.id.player_center_tips_tv, "field 'mCenterTipsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.player_center_button_tv, "field 'mCenterButtonTv' and method 'onCenterTipsClick'");
    target.mCenterButtonTv = Utils.castView(view, R.id.player_center_button_tv, "field 'mCenterButtonTv'", TextView.class);
    view2131493450 = view;
    // The debouncing listener filters rapid repeat clicks before calling the target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterTipsClick(p0);
      }
    });
    target.mLayoutVideoGone = Utils.findRequiredViewAsType(source, R.id.layout_error_video_gone, "field 'mLayoutVideoGone'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_video_gone_back, "method 'onBackClickView'");
    view2131492939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClickView(p0);
      }
    });
  }

  /**
   * A second call throws. Once the fields are cleared, setCenterTips, removeCenterTips and
   * onDestroy on the layout become no-ops through their null checks.
   */
  @Override
  @CallSuper
  public void unbind() {
    SocialSmallVideoPlayLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mSmallDetailCover = null;
    target.mCenterTipsLayout = null;
    target.mCenterTipsTv = null;
    target.mCenterButtonTv = null;
    target.mLayoutVideoGone = null;

    view2131493450.setOnClickListener(null);
    view2131493450 = null;
    view2131492939.setOnClickListener(null);
    view2131492939 = null;
  }
}
