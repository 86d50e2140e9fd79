/*
 * Lays out and draws its children as a plain LinearLayout. Any Throwable thrown while drawing them
 * is caught and sent to Bugly's CrashReport as a caught exception, instead of propagating.
 */
package com.selvirel.video.social.manager.danmaku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.bugly.crashreport.CrashReport;

public class SocialDanmakuContainerLayout extends LinearLayout {
    public SocialDanmakuContainerLayout(Context context) {
        super(context);
    }

    public SocialDanmakuContainerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialDanmakuContainerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable throwable) {
            // The rest of that draw pass is skipped, and the exception does not reach the caller.
            CrashReport.postCatchedException(throwable);
        }
    }
}
