package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text counting seconds down, e.g. over an ad; OnCountdownListener hears its start, each second and its end.
 */
public class CountdownTextView extends AppCompatTextView {

    public interface OnCountdownListener {
        void onStart();

        void onCountdown(int second);

        void onFinish();
    }

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
