/*
 * Wires the fragment's views at bind time. It finds the required views in the inflated layout,
 * assigns the two view fields, and attaches debouncing click listeners: the live badge, avatar and
 * title call onAvatarClick, and the more button calls onTopMoreClick. unbind reverses all of this
 * in one pass, and a second call throws.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.social.R;

public class PrivateMessagePostFragment_ViewBinding extends BaseMessageListFragment_ViewBinding {
  /**
   * Kept until unbind so that a repeated unbind can be detected.
   */
  private PrivateMessagePostFragment target;

  private View viewTopLive;

  private View viewUserAvatar;

  private View viewTopTitle;

  private View viewTopRightMore;

  @UiThread
  public PrivateMessagePostFragment_ViewBinding(final PrivateMessagePostFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The live badge is both a bound field and a click source, so the one lookup serves both.
    view = Utils.findRequiredView(source, R.id.tv_top_live, "field 'mTopLiveView' and method 'onAvatarClick'");
    target.mTopLiveView = Utils.castView(view, R.id.tv_top_live, "field 'mTopLiveView'", LiveView.class);
    viewTopLive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick(v);
      }
    });
    target.mRecyclerSuggestReply = Utils.findRequiredViewAsType(source, R.id.recycler_suggest_reply, "field 'mRecyclerSuggestReply'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_user_avatar, "method 'onAvatarClick'");
    viewUserAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_top_title, "method 'onAvatarClick'");
    viewTopTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_top_right_more, "method 'onTopMoreClick'");
    viewTopRightMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopMoreClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PrivateMessagePostFragment target = this.target;
    // A null target means unbind already ran, so it throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLiveView = null;
    target.mRecyclerSuggestReply = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the released fragment.
    viewTopLive.setOnClickListener(null);
    viewTopLive = null;
    viewUserAvatar.setOnClickListener(null);
    viewUserAvatar = null;
    viewTopTitle.setOnClickListener(null);
    viewTopTitle = null;
    viewTopRightMore.setOnClickListener(null);
    viewTopRightMore = null;

    // The superclass unbind runs last, after this class's own fields are released.
    super.unbind();
  }
}
