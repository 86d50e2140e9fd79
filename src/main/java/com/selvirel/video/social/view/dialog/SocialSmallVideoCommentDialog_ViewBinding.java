/*
 * Wires a SocialSmallVideoCommentDialog to its views with ButterKnife. The constructor looks up
 * each required id under a root view, stores the results in the dialog's fields and attaches
 * debounced click listeners that call the dialog's handlers. Views that carry a listener are also
 * kept here so unbind can detach them. unbind clears the dialog's fields and those listeners, and
 * it may run only once after binding.
 */
package com.selvirel.video.social.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.social.R;

/**
 * Binds the comment sheet's list, reply and detail views and its click handlers (close, reply, voice reply,
 * detail back). unbind undoes both.
 */
public class SocialSmallVideoCommentDialog_ViewBinding implements Unbinder {
  /**
   * The bound dialog. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private SocialSmallVideoCommentDialog target;

  /**
   * References to the six clicked views, held only so unbind can remove their listeners after the
   * dialog's own fields are cleared.
   */
  private View viewKeyboard;

  private View viewReplyRl;

  private View viewKeyboardDetail;

  private View viewDetailReplyRl;

  private View viewBack;

  private View viewDetailBack;

  @UiThread
  public SocialSmallVideoCommentDialog_ViewBinding(SocialSmallVideoCommentDialog target) {
    // Uses the window's decor view as the root, so ids anywhere in the sheet are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialSmallVideoCommentDialog_ViewBinding(final SocialSmallVideoCommentDialog target, View source) {
    // The listeners capture the final target parameter, so they call the dialog directly and do
    // not depend on this field, which unbind clears.
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is of another class.
    target.mLoadingRl = Utils.findRequiredViewAsType(source, R.id.loading_rl, "field 'mLoadingRl'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'mTopLayout'", RelativeLayout.class);
    // For views that are both a field and a click target, findRequiredView fetches the plain View
    // first and castView then checks its class. One lookup serves both the field and the listener,
    // and the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.reply_rl, "field 'mReplyLayout' and method 'onReplyClick'");
    target.mReplyLayout = Utils.castView(view, R.id.reply_rl, "field 'mReplyLayout'", RelativeLayout.class);
    viewReplyRl = view;
    // DebouncingOnClickListener ignores a click that follows closely on another, so a quick double
    // tap calls onReplyClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onReplyClick(clickedView);
      }
    });
    target.mReplyTv = Utils.findRequiredViewAsType(source, R.id.reply, "field 'mReplyTv'", TextView.class);
    // The keyboard icon calls onSpeechReplyClick. The detail_ ids below repeat the same reply-bar
    // and keyboard pair for the detail layout.
    view = Utils.findRequiredView(source, R.id.keyboard, "field 'mKeyboard' and method 'onSpeechReplyClick'");
    target.mKeyboard = Utils.castView(view, R.id.keyboard, "field 'mKeyboard'", ImageView.class);
    viewKeyboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSpeechReplyClick(clickedView);
      }
    });
    target.mTopTitleTv = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTopTitleTv'", TextView.class);
    target.mDetailLayout = Utils.findRequiredViewAsType(source, R.id.detail_rl, "field 'mDetailLayout'", RelativeLayout.class);
    target.mDetailTopLayout = Utils.findRequiredViewAsType(source, R.id.detail_top_rl, "field 'mDetailTopLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.detail_reply_rl, "field 'mDetailReplyLayout' and method 'onDetailCommentClick'");
    target.mDetailReplyLayout = Utils.castView(view, R.id.detail_reply_rl, "field 'mDetailReplyLayout'", RelativeLayout.class);
    viewDetailReplyRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDetailCommentClick(clickedView);
      }
    });
    target.mDetailReplyTv = Utils.findRequiredViewAsType(source, R.id.detail_reply, "field 'mDetailReplyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.keyboard_detail, "field 'mKeyboardDetail' and method 'onDetailSpeechReplyClick'");
    target.mKeyboardDetail = Utils.castView(view, R.id.keyboard_detail, "field 'mKeyboardDetail'", ImageView.class);
    viewKeyboardDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDetailSpeechReplyClick(clickedView);
      }
    });
    target.mDetailTopTitleTv = Utils.findRequiredViewAsType(source, R.id.detail_top_title, "field 'mDetailTopTitleTv'", TextView.class);
    target.mDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.detail_recycler_view, "field 'mDetailRecyclerView'", RecyclerView.class);
    target.mClToastContainer = Utils.findRequiredViewAsType(source, R.id.toast_container, "field 'mClToastContainer'", CoordinatorLayout.class);
    // back and detail_back are bound only for their clicks, so the dialog has no fields for them
    // and only the listener references are kept here.
    view = Utils.findRequiredView(source, R.id.back, "method 'onCloseClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_back, "method 'onDetailCloseClick'");
    viewDetailBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDetailCloseClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local before clearing the field lets the rest of unbind keep working
    // on it after this.target is null.
    SocialSmallVideoCommentDialog target = this.target;
    // unbind may run once only. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog's view fields are cleared so it stops holding views after unbind. Any dialog code
    // that reads them afterwards sees null.
    target.mLoadingRl = null;
    target.mRecyclerView = null;
    target.mTopLayout = null;
    target.mReplyLayout = null;
    target.mReplyTv = null;
    target.mKeyboard = null;
    target.mTopTitleTv = null;
    target.mDetailLayout = null;
    target.mDetailTopLayout = null;
    target.mDetailReplyLayout = null;
    target.mDetailReplyTv = null;
    target.mKeyboardDetail = null;
    target.mDetailTopTitleTv = null;
    target.mDetailRecyclerView = null;
    target.mClToastContainer = null;

    // Listeners are cleared so the views no longer reference the sheet.
    viewKeyboard.setOnClickListener(null);
    // Each saved view is nulled after its listener is removed. A second unbind never reaches these
    // lines because it throws at the target check first.
    viewKeyboard = null;
    viewReplyRl.setOnClickListener(null);
    viewReplyRl = null;
    viewKeyboardDetail.setOnClickListener(null);
    viewKeyboardDetail = null;
    viewDetailReplyRl.setOnClickListener(null);
    viewDetailReplyRl = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDetailBack.setOnClickListener(null);
    viewDetailBack = null;
  }
}
