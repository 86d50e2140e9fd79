/*
 * Connects PersonFragment's nine view fields to its layout root. Clicks on four of them go through
 * debouncing listeners: the login layout to onAccountClick, feedback and settings both to
 * onItemClick (which tells them apart by id), and the message item to onMsgClick. The four
 * clickable views are also held privately so unbind can take their listeners off. After unbind the
 * fragment's fields are null, which makes refreshUserInfo return early.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.widget.PersonItemLayout;

public class PersonFragment_ViewBinding implements Unbinder {
  private PersonFragment target;

  private View loginLayoutView;

  private View feedbackLayoutView;

  private View settingLayoutView;

  private View msgLayoutView;

  /**
   * Must run on the UI thread. source has to contain every id below, or construction throws.
   */
  @UiThread
  public PersonFragment_ViewBinding(final PersonFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing, the quoted text names the field and handler in the thrown error.
    view = Utils.findRequiredView(source, R.id.person_login_layout, "field 'mLoginLayout' and method 'onAccountClick'");
    target.mLoginLayout = Utils.castView(view, R.id.person_login_layout, "field 'mLoginLayout'", RelativeLayout.class);
    loginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    target.mIconImg = Utils.findRequiredViewAsType(source, R.id.person_icon_img, "field 'mIconImg'", AvatarLevelViewFresco.class);
    // The edit button is bound as a plain View with no cast, since the fragment only toggles its
    // visibility.
    target.mEditBtn = Utils.findRequiredView(source, R.id.person_edit, "field 'mEditBtn'");
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.person_name_tv, "field 'mNameTv'", TextView.class);
    target.mTipReview = Utils.findRequiredViewAsType(source, R.id.tip_review, "field 'mTipReview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.person_item_feedback, "field 'mFeedbackLayout' and method 'onItemClick'");
    target.mFeedbackLayout = Utils.castView(view, R.id.person_item_feedback, "field 'mFeedbackLayout'", PersonItemLayout.class);
    feedbackLayoutView = view;
    // Debouncing drops a rapid second tap before it reaches the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_setting, "field 'mSettingLayout' and method 'onItemClick'");
    target.mSettingLayout = Utils.castView(view, R.id.person_item_setting, "field 'mSettingLayout'", PersonItemLayout.class);
    settingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    // Bound as a field only; it gets no listener and so has no private field here.
    target.mLayoutPersonContent = Utils.findRequiredViewAsType(source, R.id.layout_person_content, "field 'mLayoutPersonContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.person_msg_layout, "field 'mPersonMsgLayout' and method 'onMsgClick'");
    target.mPersonMsgLayout = Utils.castView(view, R.id.person_msg_layout, "field 'mPersonMsgLayout'", PersonItemLayout.class);
    msgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMsgClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonFragment target = this.target;
    // A second unbind fails here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields null, PersonFragment.refreshUserInfo stops at its null checks.
    target.mLoginLayout = null;
    target.mIconImg = null;
    target.mEditBtn = null;
    target.mNameTv = null;
    target.mTipReview = null;
    target.mFeedbackLayout = null;
    target.mSettingLayout = null;
    target.mLayoutPersonContent = null;
    target.mPersonMsgLayout = null;

    // Removing the listeners releases the fragment reference each anonymous listener captured.
    loginLayoutView.setOnClickListener(null);
    loginLayoutView = null;
    feedbackLayoutView.setOnClickListener(null);
    feedbackLayoutView = null;
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;
    msgLayoutView.setOnClickListener(null);
    msgLayoutView = null;
  }
}
