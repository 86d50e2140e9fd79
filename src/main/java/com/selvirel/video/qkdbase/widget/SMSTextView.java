/*
 * Disables the view and runs a 60-second CountDownTimer that shows the seconds left on each tick.
 * When the count ends, it restores the text it first saw and takes clicks again. Detaching cancels
 * the timer, so onFinish does not run afterwards.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The "send code" button: after a code was sent it counts 60 seconds down and takes no clicks
 * until the count is over.
 */
public class SMSTextView extends AppCompatTextView {

    private static final long COUNTDOWN_MS = 60000L;
    private CountDownTimer timer;
    private CharSequence idleText;

    public SMSTextView(Context context) {
        super(context);
    }

    public SMSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SMSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        // The text is kept from the first call only, so a restart in the middle of a count does
        // not store the countdown label as the idle text.
        if (idleText == null) {
            idleText = getText();
        }
        setEnabled(false);
        setClickable(false);
        timer = new CountDownTimer(COUNTDOWN_MS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59001 ms left shows 60, and 59000 ms shows 59.
                setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                setText(idleText);
                setEnabled(true);
                setClickable(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
