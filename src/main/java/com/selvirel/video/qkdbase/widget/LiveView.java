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
        setText("直播中");
    }
}
