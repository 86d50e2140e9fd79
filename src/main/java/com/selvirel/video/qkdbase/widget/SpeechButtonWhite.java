package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;

/**
 * The chat bar's hold-to-talk button: shown instead of the text input in voice mode, records only
 * with the record permission.
 */
public class SpeechButtonWhite extends SpeechButton {

    private boolean upload = true;
    private boolean useFixedPath;
    private boolean needCheckLogin = true;
    private boolean hasRecordPermission;

    public SpeechButtonWhite(Context context) {
        super(context);
    }

    public SpeechButtonWhite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsUpload(boolean upload) {
        this.upload = upload;
    }

    /** Each recording goes to the same file (the chat sends it before the next one starts). */
    public void setIsUseFixedPath(boolean useFixedPath) {
        this.useFixedPath = useFixedPath;
    }

    public void setIsNeedCheckLogin(boolean needCheckLogin) {
        this.needCheckLogin = needCheckLogin;
    }

    public void setHasRecordPromission(boolean hasRecordPermission) {
        this.hasRecordPermission = hasRecordPermission;
    }

    @Override
    protected File recordFile() {
        return useFixedPath ? new File(getContext().getCacheDir(), "speech_chat.amr") : super.recordFile();
    }

    @Override
    protected boolean canRecord() {
        return hasRecordPermission && super.canRecord();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hidden() {
        setVisibility(GONE);
        if (listener != null) {
            listener.speechHidden();
        }
    }
}
