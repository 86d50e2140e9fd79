/*
 * Shows a full-width input box at the bottom of the screen and sends its trimmed text through the
 * social API as a reply to the given comment on the post identified by profileId. send stores the
 * returned request so onSocialEvent can pick its own answer out of every SocialEvent. On success
 * the box shows a toast and closes. On failure it shows the server message, or a network error,
 * and stays open.
 */
package com.selvirel.video.social.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.video.social.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The reply box under an image post's comment: the text goes to the post as a reply to that comment (and its
 * author); the box closes when the reply is taken.
 */
public class ReplyDialog extends Dialog {
    private final CommentItemModel comment;
    private final String profileId;
    private EditText input;
    /**
     * The last request sent. A new send replaces it, so a result for an earlier send no longer
     * matches and is ignored.
     */
    private EMRequest request;

    public ReplyDialog(Context context, CommentItemModel comment, String profileId) {
        super(context);
        this.comment = comment;
        this.profileId = profileId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reply);
        Window window = getWindow();
        // getWindow can return null, so the width and bottom gravity are set only when a window
        // exists.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        input = findViewById(R.id.reply_input);
        if (comment != null && !TextUtils.isEmpty(comment.getNickname())) {
            input.setHint("回复 " + comment.getNickname());
        }
        findViewById(R.id.reply_send).setOnClickListener(v -> send());
    }

    private void send() {
        String text = input.getText().toString().trim();
        // Input made only of whitespace trims to empty and gets a toast without any request.
        if (TextUtils.isEmpty(text)) {
            MsgUtilsWrapper.showToast(getContext(), getContext().getString(R.string.empty_comment));
            return;
        }
        // A null comment passes null for each comment-derived argument. Otherwise the comment's id
        // fills two argument slots and its member id fills another.
        request = QkdApi.getSocialApi().requestSocialMessageDetail(SocialType.IMAGES, profileId, text,
                comment == null ? null : comment.getId(), comment == null ? null : comment.getMemberId(),
                comment == null ? null : comment.getId(), null, 0, 0, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus refuses to register the same subscriber twice, so this check keeps a repeated
        // onStart from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        // Only type 5 events whose requestId equals this dialog's request are handled. Results for
        // other requests are dropped.
        if (event.type != 5 || request == null || request.requestId != event.requestId) {
            return;
        }
        if (event.success && event.code == 0) {
            MsgUtilsWrapper.showToast(getContext(), "回复成功");
            dismiss();
        } else {
            MsgUtilsWrapper.showToast(getContext(), TextUtils.isEmpty(event.msg) ? getContext().getString(R.string.network_error) : event.msg);
        }
    }
}
