/*
 * On touch-down, if canRecord allows it, a MediaRecorder starts writing AMR narrow-band audio to
 * the file that recordFile gives. On touch-up it stops and passes the whole seconds and the path
 * to the listener; a cancel stops without sending. The listener is asked to mute video while
 * recording and to unmute it on stop. Subclasses change the target file and the recording rule
 * through the two protected hooks.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * Hold to talk: records the voice to a file while pressed and hands the file and its length in
 * seconds to the listener on release.
 */
public class SpeechButton extends AppCompatTextView {

    public interface OnSpeechResultListener {
        void speechResult(int second, String localPath);

        void speechHidden();

        /** Whether recording may start now; listeners without a rule of their own always allow it. */
        default boolean isCanSpeech() {
            return true;
        }

        void muteVideo(boolean isMute);
    }

    protected OnSpeechResultListener listener;
    private MediaRecorder recorder;
    private File file;
    /**
     * Set only after recorder.start succeeds; stop measures the length from it.
     */
    private long startedAt;

    public SpeechButton(Context context) {
        super(context);
        init();
    }

    public SpeechButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setText("按住 说话");
        setOnTouchListener((View v, MotionEvent event) -> {
            // Returning true on down keeps the up and cancel events of the same gesture coming to
            // this listener; other actions return false.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    start();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stop(event.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                default:
                    return false;
            }
        });
    }

    public void setSpeechListener(OnSpeechResultListener listener) {
        this.listener = listener;
    }

    /** The file the next recording goes to. */
    protected File recordFile() {
        return new File(getContext().getCacheDir(), "speech_" + System.currentTimeMillis() + ".amr");
    }

    protected boolean canRecord() {
        // The permission is checked first; with no listener, the permission alone decides.
        return hasRecordPermission && (listener == null || listener.isCanSpeech());
    }

    private void start() {
        // A second down while a recorder exists is ignored, so one press holds at most one
        // recorder.
        if (recorder != null || !canRecord()) {
            return;
        }
        file = recordFile();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startedAt = SystemClock.elapsedRealtime();
            setText("松开 发送");
            if (listener != null) {
                listener.muteVideo(true);
            }
        } catch (Exception e) {
            // A failure in setup or start frees the recorder and leaves the label and the video
            // mute unchanged; the following up then finds no recorder and does nothing.
            release();
        }
    }

    private void stop(boolean send) {
        if (recorder == null) {
            return;
        }
        // Whole seconds, truncated: a 1.9 s press gives 1, and anything under 1 s gives 0, which
        // is not sent.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when no valid audio was captured, such as a stop right
            // after start; the take is then not sent.
            send = false;
        }
        release();
        setText("按住 说话");
        if (listener != null) {
            listener.muteVideo(false);
            if (send && seconds > 0) {
                listener.speechResult(seconds, file.getAbsolutePath());
            }
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Starts as true, so this class records until told otherwise.
     */
    private boolean hasRecordPermission = true;
    private String from;

    /** The page the voice comments come from (a login source code). */
    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    /** Recording starts only once the microphone permission is known to be granted. */
    public void setHasRecordPromission(boolean hasRecordPermission) {
        this.hasRecordPermission = hasRecordPermission;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hidden() {
        setVisibility(GONE);
    }
}
