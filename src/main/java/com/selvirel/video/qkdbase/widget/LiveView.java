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

    /** Starts the badge's blinking. */
    public void start() {
        animate().alpha(0.5f).setDuration(600).withEndAction(() -> setAlpha(1f)).start();
    }

    /** Stops the badge's blinking. */
    public void stop() {
        animate().cancel();
        setAlpha(1f);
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
