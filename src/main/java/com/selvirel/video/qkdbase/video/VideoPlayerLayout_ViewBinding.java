/*
 * Connects a VideoPlayerLayout to the views of its layout. The constructor looks up each view by
 * id, casts it to the field's type and stores it in the target's field. It also attaches debounced
 * click listeners that call the target's handler methods. The seven clickable views are kept in
 * this object's own fields so unbind can detach their listeners. unbind clears the target's fields
 * and those listeners and may succeed only once per instance. The target must already hold its
 * inflated child views when the constructor runs.
 */
package com.selvirel.video.qkdbase.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.MsgView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.VideoContainerLayout;
import com.selvirel.video.qkdbase.widget.VideoDoubleClickEffectView;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;

public class VideoPlayerLayout_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value means the bindings are already
   * released.
   */
  private VideoPlayerLayout target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the target's own field
   * holds the same view.
   */
  private View backImgView;

  private View playPauseView;

  private View fullscreenView;

  private View centerButtonView;

  private View collectButtonView;

  private View nextImgView;

  private View lastImgView;

  /**
   * Uses the layout itself as the view tree to search, which works because VideoPlayerLayout is
   * passed where a View is expected.
   */
  @UiThread
  public VideoPlayerLayout_ViewBinding(VideoPlayerLayout target) {
    this(target, target);
  }

  @UiThread
  public VideoPlayerLayout_ViewBinding(final VideoPlayerLayout target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the raw view long enough to cast it into the target
    // field and to store it for unbind.
    View view;
    target.mBlackBgView = Utils.findRequiredView(source, R.id.player_black_bg, "field 'mBlackBgView'");
    target.mAllLayout = Utils.findRequiredViewAsType(source, R.id.player_all_layout, "field 'mAllLayout'", RelativeLayout.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.player_container_layout, "field 'mContainerLayout'", RelativeLayout.class);
    // The description names both the field and the handler method, because this one view serves
    // both.
    view = Utils.findRequiredView(source, R.id.player_back_img, "field 'mBackImg' and method 'onBackClick'");
    target.mBackImg = Utils.castView(view, R.id.player_back_img, "field 'mBackImg'", ImageView.class);
    backImgView = view;
    // DebouncingOnClickListener lets the first click through and ignores repeats in quick
    // succession, so a fast double tap does not run onBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures target, so it keeps the layout reachable through this view until
        // unbind removes the listener.
        target.onBackClick(v);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.player_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.player_play_pause_img, "field 'mPlayerImg' and method 'onPlayOrPauseClick'");
    target.mPlayerImg = Utils.castView(view, R.id.player_play_pause_img, "field 'mPlayerImg'", ImageView.class);
    playPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayOrPauseClick(v);
      }
    });
    // Views that have no handler are only looked up and stored; they get no listener and no entry
    // among this object's fields.
    target.mFastLayout = Utils.findRequiredViewAsType(source, R.id.player_center_fast_layout, "field 'mFastLayout'", LinearLayout.class);
    target.mFastTimeTv = Utils.findRequiredViewAsType(source, R.id.player_center_fast_time, "field 'mFastTimeTv'", TextView.class);
    target.mFastProgress = Utils.findRequiredViewAsType(source, R.id.player_center_fast_progress, "field 'mFastProgress'", ProgressBar.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.player_bottom_control_layout, "field 'mBottomLayout'", LinearLayout.class);
    target.mTimeCompleteTv = Utils.findRequiredViewAsType(source, R.id.player_time_complete_tv, "field 'mTimeCompleteTv'", TextView.class);
    target.mTimeTotalTv = Utils.findRequiredViewAsType(source, R.id.player_time_total_tv, "field 'mTimeTotalTv'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.player_seek_bar, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.player_fullscreen_btn, "field 'mFullscreenBtn' and method 'onFullscreenClick'");
    // The fullscreen button is cast to MsgView; the cast fails with the quoted description if the
    // view under this id is of another type.
    target.mFullscreenBtn = Utils.castView(view, R.id.player_fullscreen_btn, "field 'mFullscreenBtn'", MsgView.class);
    fullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFullscreenClick(v);
      }
    });
    // The view ids are independent of the field names, so changing an id in the layout also needs
    // the matching id here.
    target.mCenterProgressWheel = Utils.findRequiredViewAsType(source, R.id.player_center_progress, "field 'mCenterProgressWheel'", ProgressWheel.class);
    target.mCenterTipsLayout = Utils.findRequiredViewAsType(source, R.id.player_4g_play_continue_layout, "field 'mCenterTipsLayout'", LinearLayout.class);
    target.mCenterTipsTv = Utils.findRequiredViewAsType(source, R.id.player_center_tips_tv, "field 'mCenterTipsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.player_center_button_tv, "field 'mCenterButtonTv' and method 'onCenterTipsClick'");
    target.mCenterButtonTv = Utils.castView(view, R.id.player_center_button_tv, "field 'mCenterButtonTv'", TextView.class);
    centerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCenterTipsClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_collect_button_tv, "field 'mCenterCollectTv' and method 'onCollectClick'");
    target.mCenterCollectTv = Utils.castView(view, R.id.player_collect_button_tv, "field 'mCenterCollectTv'", TextView.class);
    collectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCollectClick(v);
      }
    });
    target.mBottomProgress = Utils.findRequiredViewAsType(source, R.id.player_bottom_progress, "field 'mBottomProgress'", ProgressBar.class);
    target.mQualityTv = Utils.findRequiredViewAsType(source, R.id.player_quality_tv, "field 'mQualityTv'", TextView.class);
    target.mQualityLayout = Utils.findRequiredViewAsType(source, R.id.player_right_quality_layout, "field 'mQualityLayout'", LinearLayout.class);
    target.mGestureView = Utils.findRequiredViewAsType(source, R.id.player_touch_view, "field 'mGestureView'", VideoContainerLayout.class);
    target.mLayoutTopVB = Utils.findRequiredViewAsType(source, R.id.layout_player_top, "field 'mLayoutTopVB'", RelativeLayout.class);
    target.mImgTopIconVB = Utils.findRequiredViewAsType(source, R.id.img_player_top, "field 'mImgTopIconVB'", ImageView.class);
    target.mProgressTopVB = Utils.findRequiredViewAsType(source, R.id.progress_player_top, "field 'mProgressTopVB'", ProgressBar.class);
    target.mCoverImg = Utils.findRequiredViewAsType(source, R.id.player_cover_img, "field 'mCoverImg'", SimpleDraweeView.class);
    // The next and previous images both call onFullScreenListPlayClick. The handler receives the
    // clicked view and must tell the two apart from it, for example by its id.
    view = Utils.findRequiredView(source, R.id.player_next_img, "field 'mPlayNextImg' and method 'onFullScreenListPlayClick'");
    target.mPlayNextImg = Utils.castView(view, R.id.player_next_img, "field 'mPlayNextImg'", ImageView.class);
    nextImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFullScreenListPlayClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_last_img, "field 'mPlayLastImg' and method 'onFullScreenListPlayClick'");
    target.mPlayLastImg = Utils.castView(view, R.id.player_last_img, "field 'mPlayLastImg'", ImageView.class);
    lastImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFullScreenListPlayClick(v);
      }
    });
    // Plain View fields need no cast, so findRequiredView alone is enough here.
    target.mCoverBgView = Utils.findRequiredView(source, R.id.player_cover_bg, "field 'mCoverBgView'");
    target.mStatusView = Utils.findRequiredView(source, R.id.player_view_status, "field 'mStatusView'");
    target.mRlSlideGuide = Utils.findRequiredViewAsType(source, R.id.rl_slide_guide, "field 'mRlSlideGuide'", RelativeLayout.class);
    target.mIvSlideHand = Utils.findRequiredViewAsType(source, R.id.iv_slide_hand, "field 'mIvSlideHand'", ImageView.class);
    target.mRlDoubleClickGuide = Utils.findRequiredViewAsType(source, R.id.rl_double_click_guide, "field 'mRlDoubleClickGuide'", RelativeLayout.class);
    target.mClDoubleClickEffect = Utils.findRequiredViewAsType(source, R.id.cl_double_click_effect, "field 'mClDoubleClickEffect'", ConstraintLayout.class);
    target.mRlLeftEffect = Utils.findRequiredViewAsType(source, R.id.rl_left_effect, "field 'mRlLeftEffect'", RelativeLayout.class);
    target.mRlRightEffect = Utils.findRequiredViewAsType(source, R.id.rl_right_effect, "field 'mRlRightEffect'", RelativeLayout.class);
    target.mIvLeftEffect = Utils.findRequiredViewAsType(source, R.id.iv_left_effect, "field 'mIvLeftEffect'", VideoDoubleClickEffectView.class);
    target.mIvRightEffect = Utils.findRequiredViewAsType(source, R.id.iv_right_effect, "field 'mIvRightEffect'", VideoDoubleClickEffectView.class);
    target.mSflLeftContainer = Utils.findRequiredViewAsType(source, R.id.sfl_left_container, "field 'mSflLeftContainer'", ShimmerFrameLayout.class);
    target.mSflRightContainer = Utils.findRequiredViewAsType(source, R.id.sfl_right_container, "field 'mSflRightContainer'", ShimmerFrameLayout.class);
    target.mIvPoint = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'mIvPoint'", ImageView.class);
    // All fields are assigned in one pass, so the target must not use any of them until this
    // constructor has returned.
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.player_title_layout, "field 'mLlTop'", LinearLayout.class);
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this version, or the target's
   * fields and listeners stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerLayout target = this.target;
    // A second call finds target already null and throws, so unbind succeeds only once per binding
    // object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the instance counts as released even if a later step throws.
    this.target = null;

    // Nulling each field drops the layout's references to its child views; the layout must not
    // touch them after unbind.
    target.mBlackBgView = null;
    target.mAllLayout = null;
    target.mContainerLayout = null;
    target.mBackImg = null;
    target.mTitleTv = null;
    target.mPlayerImg = null;
    target.mFastLayout = null;
    target.mFastTimeTv = null;
    target.mFastProgress = null;
    target.mBottomLayout = null;
    target.mTimeCompleteTv = null;
    target.mTimeTotalTv = null;
    target.mSeekBar = null;
    target.mFullscreenBtn = null;
    target.mCenterProgressWheel = null;
    target.mCenterTipsLayout = null;
    target.mCenterTipsTv = null;
    target.mCenterButtonTv = null;
    target.mCenterCollectTv = null;
    target.mBottomProgress = null;
    target.mQualityTv = null;
    target.mQualityLayout = null;
    target.mGestureView = null;
    target.mLayoutTopVB = null;
    target.mImgTopIconVB = null;
    target.mProgressTopVB = null;
    target.mCoverImg = null;
    target.mPlayNextImg = null;
    target.mPlayLastImg = null;
    target.mCoverBgView = null;
    target.mStatusView = null;
    target.mRlSlideGuide = null;
    target.mIvSlideHand = null;
    target.mRlDoubleClickGuide = null;
    target.mClDoubleClickEffect = null;
    target.mRlLeftEffect = null;
    target.mRlRightEffect = null;
    target.mIvLeftEffect = null;
    target.mIvRightEffect = null;
    target.mSflLeftContainer = null;
    target.mSflRightContainer = null;
    target.mIvPoint = null;
    target.mLlTop = null;

    // Each listener is removed before its stored view is dropped, so that view no longer calls
    // into target after unbind.
    backImgView.setOnClickListener(null);
    backImgView = null;
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    fullscreenView.setOnClickListener(null);
    fullscreenView = null;
    centerButtonView.setOnClickListener(null);
    centerButtonView = null;
    collectButtonView.setOnClickListener(null);
    collectButtonView = null;
    nextImgView.setOnClickListener(null);
    nextImgView = null;
    lastImgView.setOnClickListener(null);
    lastImgView = null;
  }
}
