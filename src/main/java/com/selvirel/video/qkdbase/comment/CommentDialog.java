package com.selvirel.video.qkdbase.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.widget.SpeechButton;

/**
 * The comment input at the bottom of the screen: a text box with a send button, or (when speech is offered)
 * a hold-to-talk button whose recording is sent as a voice comment. The send goes to the host's
 * OnSendClickListener; a member who is not signed in is sent to the login page instead.
 */
public class CommentDialog extends Dialog {

    /** The host asks for the record permission (the dialog cannot: it has no page of its own). */
    public interface OnSpeechPermissionListener {
        void requestSpeechPermission(PermissionManager.OnPermissionListener listener);
    }

    public interface OnSendClickListener {
        /** inputType 0 text (content), 1 voice (inputContent the seconds, voiceUrl the recording). */
        void onSend(String content, int inputType, int inputContent, String voiceUrl);

        /** The video behind should be silent while the member records. */
        void onMuteVideo(boolean isMute);
    }

    private final boolean speechOffered;
    private String from;
    private OnSpeechPermissionListener speechPermissionListener;
    private OnSendClickListener sendClickListener;
    private EditText input;
    private SpeechButton speechButton;
    private ImageView speechSwitch;
    private boolean speechMode;

    public CommentDialog(Context context, boolean speechOffered) {
        super(context, R.style.CommentDialogStyle);
        this.speechOffered = speechOffered;
        setContentView(R.layout.dialog_comment_input);
        input = findViewById(R.id.comment_input);
        speechButton = findViewById(R.id.comment_speech_button);
        speechSwitch = findViewById(R.id.comment_speech_switch);
        TextView send = findViewById(R.id.comment_send);
        speechSwitch.setVisibility(speechOffered ? View.VISIBLE : View.GONE);
        speechSwitch.setOnClickListener(v -> setSpeechMode(!speechMode));
        send.setOnClickListener(v -> sendText());
        speechButton.setSpeechListener(new SpeechButton.OnSpeechResultListener() {
            @Override
            public void speechResult(int second, String localPath) {
                send(null, 1, second, localPath);
            }

            @Override
            public void speechHidden() {
                setSpeechMode(false);
            }

            @Override
            public boolean isCanSpeech() {
                return true;
            }

            @Override
            public void muteVideo(boolean isMute) {
                if (sendClickListener != null) {
                    sendClickListener.onMuteVideo(isMute);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The login page's "from" code when a signed-out member sends. */
    public void setFrom(String from) {
        this.from = from;
    }

    public void setOnSpeechPermissionListener(OnSpeechPermissionListener listener) {
        this.speechPermissionListener = listener;
    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        this.sendClickListener = listener;
    }

    /** The hint of the text box, e.g. whom the member replies to. */
    public void setReplyHint(String hint) {
        input.setHint(TextUtils.isEmpty(hint) ? getContext().getString(R.string.comment_input_hint) : hint);
    }

    /** Shows the dialog, with the hold-to-talk button (once the record permission is granted) or the keyboard. */
    public void show(boolean showSpeech) {
        show();
        if (showSpeech && speechOffered) {
            setSpeechMode(true);
        } else {
            setSpeechMode(false);
        }
    }

    private void setSpeechMode(boolean speech) {
        if (!speech) {
            applyMode(false);
            return;
        }
        if (speechPermissionListener == null) {
            applyMode(true);
            return;
        }
        speechPermissionListener.requestSpeechPermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                applyMode(true);
            }

            @Override
            public void onDenied() {
                applyMode(false);
            }
        });
    }

    private void applyMode(boolean speech) {
        speechMode = speech;
        input.setVisibility(speech ? View.GONE : View.VISIBLE);
        speechButton.setVisibility(speech ? View.VISIBLE : View.GONE);
        Window window = getWindow();
        if (!speech) {
            input.requestFocus();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            MsgUtilsWrapper.showToast(getContext(), getContext().getString(R.string.empty_comment));
            return;
        }
        send(text, 0, 0, null);
    }

    private void send(String content, int inputType, int inputContent, String voiceUrl) {
        if (!AccountUtil.getInstance().isLogin()) {
            Router.build("qkan://app/account_login").with("from", from).go(getContext());
            return;
        }
        if (sendClickListener != null) {
            sendClickListener.onSend(content, inputType, inputContent, voiceUrl);
        }
        input.setText("");
        dismiss();
    }

    /** Back to an empty text box with the plain hint (a new video or reply target). */
    public void reset() {
        input.setText("");
        setReplyHint(null);
        applyMode(false);
    }

    /** The host is going away: nothing is passed on any more. */
    public void release() {
        sendClickListener = null;
        speechPermissionListener = null;
        speechButton.setSpeechListener(null);
    }
}
