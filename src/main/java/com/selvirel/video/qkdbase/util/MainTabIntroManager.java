package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.ViewUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.LiveGuideView;
import com.selvirel.video.qkdbase.widget.TransYAnimViewContainer;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import java.lang.ref.SoftReference;

import statistic.report.ReportUtil;

/**
 * 指引管理类
 */
public class MainTabIntroManager {

    public static final int MAX_GUIDE_SHOWS = 3;

    public static boolean introEnabled;
    public static int imPushPermissionGuide;
    private boolean personTabIntroShown;
    private boolean offlineVideoRedDotShown;
    private boolean offlineVideoMeIntroShown;
    private boolean topLiveGuideShowing = false;
    private boolean bottomLiveGuideShowing = false;
    private boolean socialGuideShowing = false;
    private WeakHandler liveGuideHandler = new WeakHandler(); // 直播入口指引的延时隐藏
    private WeakHandler socialGuideHandler = new WeakHandler(); // 社交入口指引的延时隐藏
    private SoftReference<ViewGroup> contentGroupRef; // 社交入口指引及底部直播入口指引的容器
    private SoftReference<ViewGroup> topGroupRef; // 顶部直播入口指引的容器
    private SoftReference<LiveGuideView> topLiveGuideRef; // 顶部直播入口指引
    private SoftReference<LiveGuideView> bottomLiveGuideRef; // 底部直播入口指引
    private SoftReference<View> socialGuideViewRef; // 社交入口指引

    public static MainTabIntroManager getInstance() {
        return MainTabIntroManagerHolder.INSTANCE;
    }

    private static class MainTabIntroManagerHolder {
        private static final MainTabIntroManager INSTANCE = new MainTabIntroManager();
    }

    public boolean isSocialGuideShowing() {
        return socialGuideShowing;
    }

    public void loadPersonTabIntroState() {
        personTabIntroShown = SpUtil.get("key_intro_main_person_tab", false);
    }

    public void loadImPushPermissionState() {
        imPushPermissionGuide = SpUtil.get("key_intro_guide_im_push_permission", 0);
    }

    public void loadOfflineVideoMeState() {
        offlineVideoMeIntroShown = SpUtil.get("key_intro_offline_video_me", false);
    }

    public void loadOfflineVideoRedDotState() {
        offlineVideoRedDotShown = SpUtil.get("key_intro_offline_video_red_dot", false);
    }

    public boolean isPersonTabIntroShown() {
        return personTabIntroShown;
    }

    public void markPersonTabIntroShown() {
        if (!personTabIntroShown) {
            SpUtil.put("key_intro_main_person_tab", true);
        }
        personTabIntroShown = true;
    }

    public boolean isOfflineVideoMeIntroShown() {
        return offlineVideoMeIntroShown;
    }

    public boolean isImPushPermissionDenied() {
        return imPushPermissionGuide == 1;
    }

    public boolean isImPushPermissionUnset() {
        return imPushPermissionGuide == 0;
    }

    public void setImPushPermission(boolean isOpen) {
        imPushPermissionGuide = isOpen ? 2 : 1;
        SpUtil.put("key_intro_guide_im_push_permission", imPushPermissionGuide);
    }

    public boolean isOfflineVideoRedDotShown() {
        return offlineVideoRedDotShown;
    }

    public void markOfflineVideoRedDotShown() {
        if (offlineVideoRedDotShown) {
            return;
        }
        SpUtil.put("key_intro_offline_video_red_dot", true);
        offlineVideoRedDotShown = true;
    }

    /**
     * 是否显示社交入口指引
     * AB开关为true才显示
     * key_intro_social_guide_showed_new：已展示过社交入口指引
     */
    public boolean shouldShowSocialGuide() {
        if (!AbTestManager.getInstance().isSocialGuideEnabled()) {
            return false;
        }
        return !SpUtil.get("key_intro_social_guide_showed_new", false) && !socialGuideShowing;
    }

    public boolean shouldShowTopLiveGuide() {
        boolean shouldShow = AbTestManager.getInstance().isYqLiveEnabled() && AbTestManager.getInstance().isLiveGuideValid() && AbTestManager.getInstance().isTopLiveGuideOn();
        if (!shouldShow) {
            return false;
        }
        return !SpUtil.get("key_intro_guide_live_top", false) && !topLiveGuideShowing;
    }

    public boolean shouldShowBottomLiveGuide() {
        if (!AccountUtil.getInstance().isLogin()) {
            return false;
        }
        boolean shouldShow = AbTestManager.getInstance().isYqLiveEnabled() && AbTestManager.getInstance().isLiveGuideValid() && AbTestManager.getInstance().isBottomLiveGuideOn();
        if (!shouldShow) {
            return false;
        }
        return !SpUtil.get("key_intro_guide_live_bottom", false) && !bottomLiveGuideShowing;
    }

    public void showBottomLiveGuide(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        ViewGroup contentGroup = activity.findViewById(android.R.id.content);
        if (contentGroup == null) {
            return;
        }
        final RectF rectF = new RectF(ViewUtils.a(contentGroup, view));
        if (rectF.isEmpty()) {
            return;
        }
        LiveGuideView liveGuideView = new LiveGuideView(contentGroup.getContext(), false);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(162f), DensityUtil.dp2px(68f));
        liveGuideView.setX(rectF.left + (rectF.width() / 2f) - DensityUtil.dp2px(80f));
        liveGuideView.setY(rectF.top - DensityUtil.dp2px(66f));
        if (liveGuideHandler != null && !topLiveGuideShowing) {
            liveGuideHandler.removeCallbacksAndMessages(null);
        }
        hideAllGuides();
        SpUtil.put("key_intro_guide_live_bottom", true);
        bottomLiveGuideRef = new SoftReference<>(liveGuideView);
        contentGroupRef = new SoftReference<>(contentGroup);
        bottomLiveGuideShowing = true;
        liveGuideView.setLayoutParams(layoutParams);
        contentGroup.addView(liveGuideView);
        liveGuideView.setOnClickListener(v -> {
            BottomTabManager.getInstance().checkBottomTab(BottomTabType.LIVE);
            ReportUtil.ad(new ReportInfo().setFrom("3").setType("2").setAction("2"));
        });
        ReportUtil.ad(new ReportInfo().setFrom("3").setType("2").setAction("1"));
        if (liveGuideHandler != null && !AbTestManager.getInstance().isBottomLiveGuideMandatory()) {
            liveGuideHandler.postDelayed(this::hideBottomLiveGuide, 5000);
        }
    }

    public void showTopLiveGuide(Activity activity, View view, View.OnClickListener listener) {
        if (activity == null || view == null) {
            return;
        }
        ViewGroup contentGroup = activity.findViewById(android.R.id.content);
        if (contentGroup == null) {
            return;
        }
        final RectF rectF = new RectF(ViewUtils.a(contentGroup, view));
        if (rectF.isEmpty()) {
            return;
        }
        LiveGuideView liveGuideView = new LiveGuideView(contentGroup.getContext(), true);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(162f), DensityUtil.dp2px(68f));
        liveGuideView.setX(rectF.left + (rectF.width() / 2f) - DensityUtil.dp2px(80f));
        liveGuideView.setY(rectF.bottom - DensityUtil.dp2px(5f));
        if (liveGuideHandler != null) {
            liveGuideHandler.removeCallbacksAndMessages(null);
        }
        SpUtil.put("key_intro_guide_live_top", true);
        topLiveGuideRef = new SoftReference<>(liveGuideView);
        topGroupRef = new SoftReference<>(contentGroup);
        topLiveGuideShowing = true;
        liveGuideView.setLayoutParams(layoutParams);
        contentGroup.addView(liveGuideView, -1);
        liveGuideView.setOnClickListener(v -> {
            ReportUtil.bT(new ReportInfo().setFrom("3").setType("2").setAction("2"));
            if (listener != null) {
                listener.onClick(v);
            }
            hideTopLiveGuide();
        });
        ReportUtil.bT(new ReportInfo().setFrom("3").setType("2").setAction("1"));
        if (liveGuideHandler != null && !AbTestManager.getInstance().isTopLiveGuideMandatory()) {
            liveGuideHandler.postDelayed(this::hideTopLiveGuide, 5000);
        }
    }

    /**
     * 在内容区域显示指引视图动画弹窗
     *
     * @param activity
     * @param targetView         目标控件：指引弹窗将显示在此控件的上方并居中
     * @param nickname           弹窗详情：昵称
     * @param avatar             弹窗详情：头像
     * @param distanceFrom213calc 弹窗详情：距离
     */
    public void showSocialGuide(Activity activity, View targetView,
                                String nickname, String avatar, String distanceFrom213calc) {
        if (activity == null || targetView == null) {
            return;
        }
        ViewGroup contentGroup = activity.findViewById(android.R.id.content);
        if (contentGroup == null) {
            return;
        }
        final RectF rectF = new RectF(ViewUtils.a(contentGroup, targetView));
        if (rectF.isEmpty()) {
            return;
        }
        // 显示过社交入口指引
        SpUtil.put("key_intro_social_guide_showed_new", true);

        TransYAnimViewContainer viewContainer = new TransYAnimViewContainer(activity);
        socialGuideViewRef = new SoftReference<>(viewContainer);

        // view_pop_im_tip.xml 指引视图 UI
        View guideView = LayoutInflater.from(activity).inflate(R.layout.view_pop_im_tip, null);
        AvatarLevelViewFresco alvf_avatar = guideView.findViewById(R.id.alvf_avatar);
        TextView tv_name = guideView.findViewById(R.id.tv_name);
        TextView tv_distance = guideView.findViewById(R.id.tv_distance);
        ImageView iv_angle = guideView.findViewById(R.id.iv_angle);
        alvf_avatar.setAvatarUrl(LoadImageUtil.resolveImageUrl(avatar));
        tv_name.setText(nickname);
        tv_distance.setText(distanceFrom213calc);

        viewContainer.setData(guideView);

        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        float x = rectF.left + (rectF.width() / 2f) - DensityUtil.dp2px(88f);
        float y = rectF.top - DensityUtil.dp2px(60f);

        viewContainer.setX(x);
        viewContainer.setY(y);

        final int maxWidth = (int) (ScreenUtil.getScreenWidth() - rectF.left - (rectF.width() / 2f) - DensityUtil.dp2px(10f) + DensityUtil.dp2px(88f));

        // socialGuideHandler 为空时重新创建，并清除之前的延时消息
        if (socialGuideHandler == null) {
            socialGuideHandler = new WeakHandler();
        }

        if (socialGuideHandler != null) {
            socialGuideHandler.removeCallbacksAndMessages(null);
        }

        hideAllGuides();

        contentGroupRef = new SoftReference<>(contentGroup);

        // 将指引视图添加至界面
        viewContainer.setLayoutParams(layoutParams);
        viewContainer.setOnClickListener(v -> {
            // 点击指引视图，跳转社交 Tab
            BottomTabManager.getInstance().checkBottomTab(BottomTabType.SOCIAL);
            ReportUtil.ad(new ReportInfo().setFrom("5").setType("2").setAction("2"));
        });
        contentGroup.addView(viewContainer);
        socialGuideShowing = true;

        // 测量限宽
        viewContainer.post(() -> {
            FrameLayout.LayoutParams mLayoutParams1 = (FrameLayout.LayoutParams) viewContainer.getLayoutParams();
            if (viewContainer.getWidth() > maxWidth) {
                mLayoutParams1.width = maxWidth;
            }
            viewContainer.setLayoutParams(mLayoutParams1);
            viewContainer.requestLayout();
            viewContainer.invalidate();
        });

        ReportUtil.ad(new ReportInfo().setFrom("5").setType("2").setAction("1"));

        // AB 开关关闭时，5s 后隐藏弹窗
        if (socialGuideHandler != null && !AbTestManager.getInstance().isSocialGuideMandatory()) {
            socialGuideHandler.postDelayed(this::hideSocialGuide, 5000);
        }
    }

    public void hideSocialGuide() {
        if (contentGroupRef != null && contentGroupRef.get() != null) {
            if (socialGuideViewRef != null && socialGuideViewRef.get() != null) {
                contentGroupRef.get().removeView(socialGuideViewRef.get());
            }
        }
        socialGuideShowing = false;
    }

    public void hideBottomLiveGuide() {
        if (contentGroupRef != null && contentGroupRef.get() != null) {
            if (bottomLiveGuideRef != null && bottomLiveGuideRef.get() != null) {
                contentGroupRef.get().removeView(bottomLiveGuideRef.get());
            }
        }
        bottomLiveGuideShowing = false;
    }

    public void hideTopLiveGuide() {
        if (topGroupRef != null && topGroupRef.get() != null) {
            if (topLiveGuideRef != null && topLiveGuideRef.get() != null) {
                topGroupRef.get().removeView(topLiveGuideRef.get());
            }
        }
        topLiveGuideShowing = false;
    }

    public void resetGuides() {
        if (liveGuideHandler != null) {
            liveGuideHandler.removeCallbacksAndMessages(null);
        }
        if (socialGuideHandler != null) {
            socialGuideHandler.removeCallbacksAndMessages(null);
        }
        hideAllGuides();
    }

    private void hideAllGuides() {
        hideBottomLiveGuide();
        hideSocialGuide();
    }

    public void release() {
        resetGuides();
        liveGuideHandler = null;
        socialGuideHandler = null;
    }

}
