/*
 * The constructor looks up each required view in the inflated layout by id, casts it to the
 * field's type and stores it in the fragment. For the six clickable views it also keeps the view
 * in a private field and attaches a debounced listener that calls the fragment's handler. unbind
 * undoes both halves: it nulls every fragment field, then removes each listener through the kept
 * views. unbind may run only once.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.social.R;

/**
 * Binds the author page's header, tabs and pager fields and its click handlers (follow, avatar,
 * chat on the name and the live badge, back, more). After unbind the fragment holds none of them.
 */
public class SocialAuthorMenuFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SocialAuthorMenuFragment target;

  /**
   * These six views are kept only so unbind can remove their click listeners.
   */
  private View tvNameView;
  private View tvAttentionView;
  private View imgMoreView;
  private View avatarLayoutView;
  private View tvLiveView;
  private View imgAuthorBackView;

  @UiThread
  public SocialAuthorMenuFragment_ViewBinding(final SocialAuthorMenuFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing id fails with a message
    // pointing at both.
    view = Utils.findRequiredView(source, R.id.tv_author_name, "field 'mTvName' and method 'onAuthorChatClick'");
    target.mTvName = Utils.castView(view, R.id.tv_author_name, "field 'mTvName'", TextView.class);
    tvNameView = view;
    // The debouncing listener ignores quick repeat clicks, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The name and the live badge both lead to onAuthorChatClick.
        target.onAuthorChatClick();
      }
    });
    // Fields without a handler are found and cast in a single call.
    target.mAppbarlayout = Utils.findRequiredViewAsType(source, R.id.appbar_author, "field 'mAppbarlayout'", AppBarLayout.class);
    target.mTvDynamic = Utils.findRequiredViewAsType(source, R.id.tv_author_dynamic, "field 'mTvDynamic'", TextView.class);
    target.mTvFans = Utils.findRequiredViewAsType(source, R.id.tv_author_fans, "field 'mTvFans'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_author_attention, "field 'mTvAttention' and method 'onAuthorAttentionClick'");
    // castView throws if the view isn't a TextView.
    target.mTvAttention = Utils.castView(view, R.id.tv_author_attention, "field 'mTvAttention'", TextView.class);
    tvAttentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAuthorAttentionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_author_more, "field 'mImgMore' and method 'onMoreClick'");
    target.mImgMore = Utils.castView(view, R.id.img_author_more, "field 'mImgMore'", ImageView.class);
    imgMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick();
      }
    });
    target.mTvDynamicDes = Utils.findRequiredViewAsType(source, R.id.tv_author_dynamic_des, "field 'mTvDynamicDes'", TextView.class);
    target.mTvFansDes = Utils.findRequiredViewAsType(source, R.id.tv_author_fans_des, "field 'mTvFansDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_author_avatar, "field 'mAvatarLayout' and method 'onAuthorAvatarClick'");
    // Kept as a plain View, so no cast is made.
    target.mAvatarLayout = view;
    avatarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAuthorAvatarClick();
      }
    });
    target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.img_author_avatar, "field 'mImgAvatar'", SimpleDraweeView.class);
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_author_top, "field 'mRlTop'", RelativeLayout.class);
    target.mCoordinatorlayout = Utils.findRequiredViewAsType(source, R.id.ctl_author, "field 'mCoordinatorlayout'", CollapsingToolbarLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_author, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_author, "field 'mViewPager'", ViewPagerFixed.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_author_tag, "field 'mTvTag'", TextView.class);
    // mViewLine and mViewDialogBg are plain Views as well.
    target.mViewLine = Utils.findRequiredView(source, R.id.view_author_line, "field 'mViewLine'");
    // The second view wired to onAuthorChatClick, with its own listener instance.
    view = Utils.findRequiredView(source, R.id.tv_author_live, "field 'mTvLive' and method 'onAuthorChatClick'");
    target.mTvLive = Utils.castView(view, R.id.tv_author_live, "field 'mTvLive'", LiveView.class);
    tvLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAuthorChatClick();
      }
    });
    target.mTvAge = Utils.findRequiredViewAsType(source, R.id.tv_author_age, "field 'mTvAge'", TextView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tv_author_distance, "field 'mTvDistance'", TextView.class);
    target.mLlTag = Utils.findRequiredViewAsType(source, R.id.ll_author_tag, "field 'mLlTag'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.nsv_author, "field 'mScrollView'", NestedScrollView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_author, "field 'mToolbar'", Toolbar.class);
    target.mTvSign = Utils.findRequiredViewAsType(source, R.id.tv_author_sign, "field 'mTvSign'", TextView.class);
    target.mViewDialogBg = Utils.findRequiredView(source, R.id.view_dialog_bg, "field 'mViewDialogBg'");
    target.mIvTopBg = Utils.findRequiredViewAsType(source, R.id.iv_author_top_bg, "field 'mIvTopBg'", ImageView.class);
    target.mAvatarLive = Utils.findRequiredViewAsType(source, R.id.tv_author_avatar_live, "field 'mAvatarLive'", LiveView.class);
    target.mAvatarLiveBg = Utils.findRequiredViewAsType(source, R.id.img_author_avatar_live_bg, "field 'mAvatarLiveBg'", ImageView.class);
    // The back button has no fragment field; only its listener is attached, so only
    // imgAuthorBackView refers to it.
    view = Utils.findRequiredView(source, R.id.img_author_back, "method 'onBackClick'");
    imgAuthorBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialAuthorMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so even an unbind that fails partway can't be repeated.
    this.target = null;

    // Every field the constructor set is nulled, including the fields of the clickable views.
    target.mTvName = null;
    target.mAppbarlayout = null;
    target.mTvDynamic = null;
    target.mTvFans = null;
    target.mTvAttention = null;
    target.mImgMore = null;
    target.mTvDynamicDes = null;
    target.mTvFansDes = null;
    target.mAvatarLayout = null;
    target.mImgAvatar = null;
    target.mRlTop = null;
    target.mCoordinatorlayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mTvTag = null;
    target.mViewLine = null;
    target.mTvLive = null;
    target.mTvAge = null;
    target.mTvDistance = null;
    target.mLlTag = null;
    target.mScrollView = null;
    target.mToolbar = null;
    target.mTvSign = null;
    target.mViewDialogBg = null;
    target.mIvTopBg = null;
    target.mAvatarLive = null;
    target.mAvatarLiveBg = null;

    // The anonymous listeners hold the fragment, so removing them stops the views from keeping it
    // reachable.
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    tvAttentionView.setOnClickListener(null);
    tvAttentionView = null;
    imgMoreView.setOnClickListener(null);
    imgMoreView = null;
    avatarLayoutView.setOnClickListener(null);
    avatarLayoutView = null;
    tvLiveView.setOnClickListener(null);
    tvLiveView = null;
    // The back view's listener is removed last; after this the binding holds no views.
    imgAuthorBackView.setOnClickListener(null);
    imgAuthorBackView = null;
  }
}
