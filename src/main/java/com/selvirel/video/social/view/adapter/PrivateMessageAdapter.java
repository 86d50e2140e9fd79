/*
 * Renders a private chat's Msg list with one layout, item_private_message, which holds time, left,
 * right, tip and quick-reply areas; each bind hides them all and shows only what the message
 * needs. The sender is judged against the receiver from setReceiverInfo: the peer's messages go
 * left with the receiver's avatar, all others go right with a send status. Storage and refresh use
 * BaseMessageAdapter's list helpers. Row actions go to the OnMsgItemActionListener, and voice
 * playback uses the shared SpeechPlayManager, which is released when the page stops or is
 * destroyed.
 */
package com.selvirel.video.social.view.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.MsgContentVoice;
import com.innotech.innotechchat.data.UserInfo;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.model.MsgContentTip;
import com.selvirel.sdk.social.model.MsgQuickRespModel;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.util.ImSdkUtil;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.social.R;
import com.selvirel.video.social.presenter.IMessageListPresenter;
import com.selvirel.video.social.view.adapter.messageholder.BaseItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-to-one chat's messages: the peer's on the left, the member's own on the right (with their
 * sending state and a resend tap when sending failed), tips in the middle, voice messages play on tap,
 * quick-reply buttons under a quick-reply message (type 103).
 */
public class PrivateMessageAdapter extends BaseMessageAdapter<Msg, IMessageListPresenter> {

    /**
     * onMsgExposure fires on every bind, so one message can be reported again each time its row is
     * rebound.
     */
    public interface OnMsgItemActionListener {
        void onResendMsg(Msg msg);

        void onQuickReplyClick(MsgQuickRespModel model, int position, Msg msg);

        void onMsgExposure(Msg msg);

        void onHideKeyboard();
    }

    /**
     * Called with no null check at every bind and tap, so it must be non-null.
     */
    private final OnMsgItemActionListener actionListener;
    /**
     * While null, isFromPeer is false for every message, so all non-tip messages are drawn on the
     * right.
     */
    private UserInfo receiver;
    private String uid;

    public PrivateMessageAdapter(Activity activity, IMessageListPresenter presenter, OnMsgItemActionListener listener) {
        super(activity, presenter);
        this.actionListener = listener;
    }

    public void setReceiverInfo(UserInfo receiver, String from) {
        this.receiver = receiver;
    }

    public String getUid() {
        return uid;
    }

    /** The member's id changed (login): the rows are drawn again. */
    public void updateUid(String newUid, String oldUid) {
        uid = newUid;
        notifyDataSetChanged();
    }

    public void addMsg(Msg msg) {
        addMessage(msg);
    }

    public void appendMsgList(List<Msg> msgs) {
        appendMessages(msgs);
    }

    public void prependMsgList(List<Msg> msgs) {
        prependMessages(msgs);
    }

    public List<Msg> getData() {
        return getMessages();
    }

    public List<Msg> getMsgList() {
        return getMessages();
    }

    public void notifyMsgChanged(int position) {
        refreshItem(position);
    }

    /** Redraws the row of the message with the same client id. */
    public void updateMsg(Msg msg) {
        if (msg == null) {
            return;
        }
        // Linear search by client message id. The first match is replaced by the new object and
        // only its row is refreshed. A message that is not in the list is ignored, so this never
        // adds one.
        for (int i = 0; i < messages.size(); i++) {
            Msg item = messages.get(i);
            if (item != null && TextUtils.equals(item.getClient_msg_id(), msg.getClient_msg_id())) {
                messages.set(i, msg);
                refreshItem(i);
                return;
            }
        }
    }

    public void onItemStateChanged(int position) {
        refreshItem(position);
    }

    public void reset() {
        clearMessages();
    }

    public void onPageResume() {
    }

    public void onPageStop() {
        SpeechPlayManager.getInstance().release();
    }

    public void onPageDestroy() {
        SpeechPlayManager.getInstance().release();
    }

    @Override
    protected boolean shouldShowTime(int msgType) {
        // Only types 0 to 99 may show a time label. Negative types and types 100 and up, such as
        // the 100 tip and the 103 quick reply, return false.
        return msgType >= 0 && msgType < 100;
    }

    private boolean isFromPeer(Msg msg) {
        return receiver != null && TextUtils.equals(receiver.getUserId(), msg.getFrom_uid());
    }

    @NonNull
    @Override
    public BaseItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseItemHolder(inflater.inflate(R.layout.item_private_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseItemHolder holder, int position) {
        final Msg msg = messages.get(position);
        View item = holder.itemView;
        TextView time = item.findViewById(R.id.tv_msg_time);
        View left = item.findViewById(R.id.layout_msg_left);
        View right = item.findViewById(R.id.layout_msg_right);
        TextView tip = item.findViewById(R.id.tv_msg_tip);
        LinearLayout quick = item.findViewById(R.id.layout_quick_reply);
        time.setVisibility(msg.isShowTime() ? View.VISIBLE : View.GONE);
        time.setText(DateFormat.format("MM-dd HH:mm", ImSdkUtil.nanosToMillis(msg.getCreated())));
        // Rows are recycled, so every area is hidden first. Otherwise a reused row could show a
        // previous message's bubble, tip or buttons.
        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        tip.setVisibility(View.GONE);
        quick.setVisibility(View.GONE);
        // System messages become a centred tip, except type 103, which falls through. From the
        // receiver, a type 103 message is drawn on the left with its quick-reply buttons.
        if (ImSdkUtil.isSystemMsg(msg) && msg.getType() != 103) {
            tip.setVisibility(View.VISIBLE);
            tip.setText(tipText(msg));
        } else if (isFromPeer(msg)) {
            left.setVisibility(View.VISIBLE);
            AvatarLevelViewFresco avatar = item.findViewById(R.id.iv_msg_avatar);
            avatar.setAvatarUrl(receiver.getAvatar());
            bindContent(item.findViewById(R.id.tv_msg_left), msg);
            bindQuickReplies(quick, msg);
        } else {
            right.setVisibility(View.VISIBLE);
            bindContent(item.findViewById(R.id.tv_msg_right), msg);
            TextView status = item.findViewById(R.id.tv_msg_status);
            // Status 3 hides the label. Status 4 shows the resend text and a resend tap. Any other
            // status shows the sending text, and its tap listener is set to null, so a recycled
            // row loses a stale resend tap.
            status.setVisibility(msg.getStatus() == 3 ? View.GONE : View.VISIBLE);
            status.setText(msg.getStatus() == 4 ? "重发" : "发送中");
            status.setOnClickListener(msg.getStatus() == 4 ? v -> actionListener.onResendMsg(msg) : null);
        }
        item.setOnClickListener(v -> actionListener.onHideKeyboard());
        actionListener.onMsgExposure(msg);
    }

    private CharSequence tipText(Msg msg) {
        // Type 100 content is plain text. Other tips are JSON, and their content field is used;
        // the SDK preview text is the fallback when parsing gives null or empty content.
        if (msg.getType() == 100) {
            return msg.getContent();
        }
        MsgContentTip tip = JsonUtil.fromJson(msg.getContent(), MsgContentTip.class);
        return tip != null && !TextUtils.isEmpty(tip.getContent()) ? tip.getContent() : ImSdkUtil.getMsgPreviewText(msg);
    }

    private void bindContent(TextView view, final Msg msg) {
        // State 8 is checked before type, so a recalled voice message shows the recall text and
        // has no play tap.
        if (msg.getState() == 8) {
            view.setText("消息已撤回");
            view.setOnClickListener(null);
        } else if (msg.getType() == 3) {
            // Content is parsed once per bind. If parsing gives null, the label shows a length of
            // 0 and a tap does nothing.
            final MsgContentVoice voice = JsonUtil.fromJson(msg.getContent(), MsgContentVoice.class);
            view.setText(String.format("[语音] %s\"", voice == null ? 0 : voice.getLength()));
            view.setOnClickListener(v -> {
                if (voice != null) {
                    SpeechPlayManager.getInstance().play(voice.getUrl(), true, null);
                }
            });
        } else if (msg.getType() == 0) {
            view.setText(msg.getContent());
            view.setOnClickListener(null);
        } else {
            view.setText(ImSdkUtil.getMsgPreviewText(msg));
            view.setOnClickListener(null);
        }
    }

    /** A quick-reply message (type 103) carries its buttons as a JSON list of {id, text}. */
    private void bindQuickReplies(LinearLayout layout, final Msg msg) {
        // Cleared on every bind, including non-103 rows, so a recycled row never keeps another
        // message's buttons.
        layout.removeAllViews();
        if (msg.getType() != 103) {
            return;
        }
        List<MsgQuickRespModel> buttons = null;
        try {
            // If parsing throws a RuntimeException, buttons stays null and the area stays hidden,
            // as with an empty list.
            buttons = JsonUtil.fromJson(msg.getContent(), new TypeToken<ArrayList<MsgQuickRespModel>>() { }.getType());
        } catch (RuntimeException e) {
            // not a button list
        }
        if (buttons == null || buttons.isEmpty()) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        for (int i = 0; i < buttons.size(); i++) {
            final MsgQuickRespModel model = buttons.get(i);
            // Each button captures its own model and index; for example, the second button reports
            // index 1 along with the message.
            final int index = i;
            TextView button = (TextView) inflater.inflate(R.layout.item_chat_quick_reply, layout, false);
            button.setText(model.getText());
            button.setOnClickListener(v -> actionListener.onQuickReplyClick(model, index, msg));
            layout.addView(button);
        }
    }
}
