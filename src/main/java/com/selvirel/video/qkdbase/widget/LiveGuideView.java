package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The bubble that points at the live entry (top: below the entry; bottom: above the tab).
 */
public class LiveGuideView extends TextView {

    public LiveGuideView(Context context, boolean top) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xCCFF3B5C);
        setText(top ? "直播在这里，点击看看" : "来直播间看看吧");
    }
}
