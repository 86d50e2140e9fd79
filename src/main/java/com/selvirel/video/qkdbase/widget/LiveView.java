package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The "live now" badge of an author who is broadcasting.
 */
public class LiveView extends AppCompatTextView {

    public LiveView(Context context) {
        super(context);
    }

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the badge's live text. */
    public void setLiveView() {
        liveShown = true;
        setText("直播中");
    }

    private boolean liveShown;

    /** Shows the plain (not live) badge, or hides it. */
    public void setDefaultView(boolean visible) {
        liveShown = false;
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** Whether the badge shows the live state now. */
    public boolean isCurrentLiveShow() {
        return liveShown && getVisibility() == VISIBLE;
    }

    private boolean blinking;

    /** Starts the badge's blinking. */
    public void start() {
        blinking = true;
        blink();
    }

    /** Fades out and back; goes on while the badge shows the live state. */
    private void blink() {
        animate().alpha(0.5f).setDuration(600).withEndAction(() -> animate().alpha(1f).setDuration(600).withEndAction(() -> {
            if (blinking && isCurrentLiveShow()) {
                blink();
            }
        }).start()).start();
    }

    /** Stops the badge's blinking. */
    public void stop() {
        blinking = false;
        animate().cancel();
        setAlpha(1f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (blinking) {
            blink();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animate().cancel();
        setAlpha(1f);
        super.onDetachedFromWindow();
    }

    /** Back to the plain badge before the author's state is applied again. */
    public void initLiveStatus() {
        stop();
        liveShown = false;
        setText("");
    }

    public void show(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
