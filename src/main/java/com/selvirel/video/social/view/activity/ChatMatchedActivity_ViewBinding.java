/*
 * ButterKnife-style binder that copies the avatar, title and countdown views from the layout into
 * the activity's fields. It also wires the back and chat views to onMatchedBackClick and
 * onChatMatchedClick through debounced click listeners. unbind clears the fields and listeners and
 * may be called only once.
 */
package com.selvirel.video.social.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.social.R;

public class ChatMatchedActivity_ViewBinding implements Unbinder {
  private ChatMatchedActivity target;

  private View viewMatchedBack;

  private View viewMatchedChat;

  @UiThread
  public ChatMatchedActivity_ViewBinding(ChatMatchedActivity target) {
    // Binding against the decor view searches the activity's whole window for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatMatchedActivity_ViewBinding(final ChatMatchedActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws when the id is absent, so a layout without any of
    // these views fails at bind time rather than later.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mTvMatchedTitle = Utils.findRequiredViewAsType(source, R.id.tv_matched_title, "field 'mTvMatchedTitle'", TextView.class);
    target.mTvMatchedAutoChat = Utils.findRequiredViewAsType(source, R.id.tv_matched_auto_chat, "field 'mTvMatchedAutoChat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_matched_back, "method 'onMatchedBackClick'");
    viewMatchedBack = view;
    // DebouncingOnClickListener swallows rapid repeat clicks, so a double tap does not report or
    // finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMatchedBackClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_matched_chat, "method 'onChatMatchedClick'");
    viewMatchedChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChatMatchedClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMatchedActivity target = this.target;
    // A second call throws, because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mTvMatchedTitle = null;
    target.mTvMatchedAutoChat = null;

    // The listeners are removed so that the clicked views no longer reference the target activity.
    viewMatchedBack.setOnClickListener(null);
    viewMatchedBack = null;
    viewMatchedChat.setOnClickListener(null);
    viewMatchedChat = null;
  }
}
