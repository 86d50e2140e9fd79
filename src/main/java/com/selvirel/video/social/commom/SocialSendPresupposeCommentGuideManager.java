/*
 * Places a one-time guide view over an activity's content frame, next to a target view, and
 * records in SpUtil that it has been used. The singleton comes from a lazy holder class.
 * restoreGuideState() loads the stored flag, which defaults to true and is reported by
 * isGuideShown(); showGuide() sets it to false, both in memory and in storage, when it attaches
 * the guide. Views are held through SoftReferences, and removeGuideView() detaches the guide only
 * when showGuide() attached it and both references are still alive.
 */
package com.selvirel.video.social.commom;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvirel.util.DensityUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.ViewUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.social.R;

import java.lang.ref.SoftReference;

/**
 * 发送预设评论引导
 */
public class SocialSendPresupposeCommentGuideManager {

    private SoftReference<View> guideViewRef;
    private SoftReference<ViewGroup> contentRef;
    private boolean guideAttached;
    private boolean guideShown;
    private WeakHandler handler = new WeakHandler();

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE on the first getInstance() call,
     * and class initialization makes this thread-safe.
     */
    private static class MainTabIntroManagerHolder {
        private static final SocialSendPresupposeCommentGuideManager INSTANCE = new SocialSendPresupposeCommentGuideManager();
    }

    public static SocialSendPresupposeCommentGuideManager getInstance() {
        return MainTabIntroManagerHolder.INSTANCE;
    }

    public void restoreGuideState() {
        guideShown = SpUtil.getBoolean("key_send_presuppose_comment_guide", true);
    }

    public boolean isGuideShown() {
        return guideShown;
    }

    public void showGuide(Activity activity, View targetView, View guideView) {
        if (activity == null || targetView == null) {
            return;
        }
        // guideViewRef is assigned only further down, so once a guide has been placed every later
        // call returns here.
        if (guideViewRef != null) {
            return;
        }
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }
        RectF targetRect = new RectF(ViewUtils.a(contentView, targetView));
        // RectF.isEmpty() is true when left >= right or top >= bottom, so a target with no area
        // gets no guide.
        if (targetRect.isEmpty()) {
            return;
        }
        hideGuide();
        guideViewRef = new SoftReference<>(guideView);
        contentRef = new SoftReference<>(contentView);
        // Flag and stored key are cleared before the view is attached, so a failure after this
        // point still counts the guide as used.
        guideShown = false;
        SpUtil.put("key_send_presuppose_comment_guide", false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int bottomOffset = DensityUtil.dp2px(35.0F);
        int leftOffset = DensityUtil.dp2px(30.0F);
        // Places the guide 30dp left of and 35dp above the target's top-left corner; if dp2px
        // gives 60 and 70 px, a target at (200, 400) puts the guide at (140, 330).
        guideView.setX(targetRect.left - leftOffset);
        guideView.setY(targetRect.top - bottomOffset);
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object) null);
        }
        guideView.setLayoutParams(layoutParams);
        contentView.addView(guideView);
        // Requires guideView to contain an ImageView with id iv_angle whose parent is a
        // LinearLayout; otherwise the cast or lookup fails. Its 50dp left margin shifts the arrow
        // along the bubble.
        LinearLayout.LayoutParams ivLp = (LinearLayout.LayoutParams) ((ImageView) guideView.findViewById(R.id.iv_angle)).getLayoutParams();
        ivLp.leftMargin = DensityUtil.dp2px(50.0F);
        guideAttached = true;
    }

    public void removeGuideView() {
        if (!guideAttached) {
            return;
        }
        if (contentRef != null && contentRef.get() != null && guideViewRef != null && guideViewRef.get() != null) {
            contentRef.get().removeView(guideViewRef.get());
        }
    }

    private void hideGuide() {
        removeGuideView();
    }
}
