package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.event.SocialMenuBadgeEvent;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

/**
 * IM message bubble manager
 */
public class ImBubbleManager {

    private AtomicInteger unreadCount = new AtomicInteger(0);
    private WeakHandler handler;
    private long lastShowTime = 0L;
    private String bubbleText;
    private String pendingBubbleText;
    private Runnable bubbleRunnable = () -> {
        BottomTabType tabType = BottomTabManager.getInstance().getCurTabType();
        if (!TextUtils.isEmpty(pendingBubbleText) && tabType != BottomTabType.CHAT) {
            bubbleText = pendingBubbleText;
            if(!MainTabIntroManager.getInstance().isSocialGuideShowing()) {
                if (AbTestManager.getInstance().isShowDistanceEnabled()) {
                    BottomTabManager.getInstance().setCustomIcon(BottomTabType.CHAT, pendingBubbleText);
                } else {
                    BottomTabManager.getInstance().setCustomIcon(BottomTabType.CHAT, "");
                }
            }
            lastShowTime = SystemClock.elapsedRealtime();
            handler.postDelayed(this.bubbleRunnable, 1000);
            pendingBubbleText = "";
        }
    };

    private ImBubbleManager() {
        handler = new WeakHandler(Looper.getMainLooper());
    }

    public static ImBubbleManager getInstance() {
        return ImBubbleManagerHolder.INSTANCE;
    }

    private static class ImBubbleManagerHolder {
        private static final ImBubbleManager INSTANCE = new ImBubbleManager();
    }

    public void postMenuBadge(int type, int count) {
        EventBus.getDefault().post(SocialMenuBadgeEvent.newInstance(type, count));
    }

    public void postMenuBadgeCount(int type) {
        EventBus.getDefault().post(SocialMenuBadgeEvent.newInstance(type, 0));
    }

    public void postMenuDot(int type) {
        EventBus.getDefault().post(SocialMenuBadgeEvent.newInstance(type, -1));
    }

    public void postUnreadBadge() {
        EventBus.getDefault().post(SocialMenuBadgeEvent.newInstance(10, unreadCount.get()));
    }

    public void showBubbleFromIm(String text, int unreadNum) {
        showBubbleFromImDetailed(text, unreadNum, "", "");
    }

    /**
     * show bubble from im
     *
     * @param text      avatar url shown in the bubble
     * @param unreadNum unread message count
     * @param from      sender name
     * @param distance  distance text; a random one is used when empty
     */
    public void showBubbleFromImDetailed(String text, int unreadNum, String from, String distance) {
        DebugLoggerHelper.log("--showBubbleFromImWithDistance--url--" + text + "--size--" + unreadNum + "--name--" + from + "--distance--" + distance);
        unreadCount.compareAndSet(unreadCount.get(), unreadNum);
        if (unreadNum > 0 && !BottomTabManager.getInstance().isRedShow(BottomTabType.CHAT)) {
            ReportUtil.ad(new ReportInfo().setFrom("6").setType("3").setAction("1"));
        }
        BottomTabType tabType = BottomTabManager.getInstance().getCurTabType();
        String tempText;
        if (tabType == BottomTabType.CHAT) {
            tempText = "";
        } else {
            tempText = text;
        }
        if (TextUtils.isEmpty(tempText)) {
            if(!MainTabIntroManager.getInstance().isSocialGuideShowing()) {
                if (AbTestManager.getInstance().isShowDistanceEnabled()) {
                    BottomTabManager.getInstance().setCustomIcon(BottomTabType.CHAT, tempText);
                } else {
                    BottomTabManager.getInstance().setCustomIcon(BottomTabType.CHAT, "");
                }
            }
        } else {
            if(SystemClock.elapsedRealtime() - lastShowTime > 1000) {
                bubbleText = tempText;
                if(!MainTabIntroManager.getInstance().isSocialGuideShowing()) {
                    if (AbTestManager.getInstance().isShowDistanceEnabled()) {
                        BottomTabManager.getInstance().setCustomIcon(BottomTabType.CHAT, tempText);
                    } else {
                        BottomTabManager.getInstance().setCustomIcon(BottomTabType.CHAT, "");
                    }
                }
                lastShowTime = SystemClock.elapsedRealtime();
                handler.postDelayed(bubbleRunnable, 1000);
            } else {
                pendingBubbleText = tempText;
            }
        }
        if (unreadNum <= 0) {
            postMenuBadgeCount(10);
        } else {
            postMenuBadge(10, unreadNum);
        }
        // 弹窗提示
        BottomTabManager.getInstance().setPop(BottomTabType.CHAT, unreadNum);
        // 需从未弹过首条消息气泡提示
        // 私聊消息
        // 当前非社交Tab
        if (MainTabIntroManager.getInstance().shouldShowSocialGuide()
                && !TextUtils.isEmpty(from)
                && tabType != BottomTabType.CHAT) {
            Activity activity = ActivityTaskManager.getTopActivity();
            if (activity != null && !activity.isFinishing()) {
                if(TextUtils.isEmpty(distance)) {
                    distance = "距离您" + randomDistanceText() + "公里";
                }
                String d = !AbTestManager.getInstance().isShowDistanceEnabled() ? "" : distance;
                MainTabIntroManager.getInstance().showSocialGuide(activity, BottomTabManager.getInstance().getBottomTabItem(BottomTabType.CHAT),
                        from, text, d);
            }
        }
    }

    private String randomDistanceText() {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        return builder.append(random.nextInt(8) + 2).append(".").append(random.nextInt(9)).toString();
    }

}
