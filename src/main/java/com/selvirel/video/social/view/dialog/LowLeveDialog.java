package com.selvirel.video.social.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.selvirel.video.social.R;

/**
 * The chat screen's small prompt: a text with a confirm and a cancel button. Type 0 asks for login,
 * 1 introduces the chat, 2 tells about chat keys.
 */
public class LowLeveDialog extends Dialog {

    public interface OnDialogEventListener {
        /** true: confirmed; false: cancelled. */
        void onEvent(boolean confirmed);
    }

    private final int type;
    private final OnDialogEventListener listener;
    private String from;
    private final TextView contentView;

    public LowLeveDialog(Context context, int type, OnDialogEventListener listener) {
        super(context);
        this.type = type;
        this.listener = listener;
        setContentView(R.layout.dialog_low_level);
        contentView = findViewById(R.id.tv_dialog_content);
        contentView.setText(defaultText(type));
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> finish(true));
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> finish(false));
    }

    private static String defaultText(int type) {
        switch (type) {
            case 0:
                return "登录后才能聊天哦";
            case 2:
                return "畅聊次数用完了, 完成任务可以获得更多";
            default:
                return "在这里和喜欢的人聊天吧";
        }
    }

    private void finish(boolean confirmed) {
        dismiss();
        if (listener != null) {
            listener.onEvent(confirmed);
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** The text shown; an empty one keeps the type's own text. */
    public void setData(String from, String content) {
        this.from = from;
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }
}
