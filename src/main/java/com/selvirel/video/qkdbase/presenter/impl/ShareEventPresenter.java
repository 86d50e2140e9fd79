/*
 * Routes a share either to the share SDK or back to the page. A channel from SocialUtils.WECHAT to
 * QZONE goes to ShareSdk.share, and any other channel or panel item is reported through
 * onShareResult with the page name. shareWithPanel with channel 0 builds an AlertDialog list of
 * the given items, and shareWithChannels and showShareDialog do exactly the same. The view is held
 * weakly, and at most one panel is kept: each new panel replaces the old one, and onDestroy
 * dismisses it.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.app.Activity;
import android.app.AlertDialog;

import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.view.ISocialShareView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import share.ShareSdk;

/**
 * A page's share: targets 1–4 go to the share SDK, the other panel items (copy link, like, report …) go back to
 * the page through ISocialShareView.onShareResult. The panel lists the items the page gives, in its order.
 */
public class ShareEventPresenter implements IShareEventPresenter {

    private final String pageName;
    /**
     * Weak, so every use checks get() for null; a page already collected gets no result.
     */
    private WeakReference<ISocialShareView> viewRef;
    private AlertDialog panel;
    /**
     * Set by setPvId and copied at share time into a BusinessBody that has no pvId of its own.
     */
    private String pvId;

    public ShareEventPresenter(String pageName, ISocialShareView view) {
        this.pageName = pageName;
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void share(Activity activity, String shareType, int channel, String url, String title, String desc,
                      String image, BusinessBody body) {
        // Fills pvId only when the body has none, so a body used again keeps the first value it
        // got. A null body is passed on as null.
        if (body != null && body.pvId == null) {
            body.pvId = pvId;
        }
        // Any channel between WECHAT and QZONE inclusive goes to the SDK, and the page is not
        // told. Other values, such as COPY_LINK, are the page's to handle.
        if (channel >= SocialUtils.WECHAT && channel <= SocialUtils.QZONE) {
            ShareSdk.share(activity, channel, url, title, desc, image);
            return;
        }
        ISocialShareView view = viewRef.get();
        if (view != null) {
            // The channel is passed twice, both as the requested channel and as the chosen item.
            view.onShareResult(shareType, channel, channel, url, body, pageName);
        }
    }

    @Override
    public void shareWithPanel(Activity activity, String shareType, int channel, String url, String title, String desc,
                               String imagePath, String image, ArrayList<Integer> items, BusinessBody body) {
        // A nonzero channel skips the panel, even when items is null or empty.
        if (channel != 0) {
            share(activity, shareType, channel, url, title, desc, image, body);
            return;
        }
        // No panel is shown for a null or finishing activity or an empty item list, and the page
        // hears nothing back.
        if (activity == null || activity.isFinishing() || items == null || items.isEmpty()) {
            return;
        }
        // The copy keeps the list in the order the page gave, and later changes to the caller's
        // list can't shift which item a row index picks.
        final List<Integer> shown = new ArrayList<>(items);
        String[] labels = new String[shown.size()];
        for (int i = 0; i < shown.size(); i++) {
            labels[i] = label(shown.get(i), body);
        }
        // The open panel is closed first, so only one is ever showing and tracked.
        dismissPanel();
        panel = new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> {
                    dialog.dismiss();
                    ISocialShareView view = viewRef.get();
                    // which is the tapped row, at the same index in shown and labels: with items
                    // [1, 5], a tap on row 1 gives item 5.
                    int item = shown.get(which);
                    if (item >= SocialUtils.WECHAT && item <= SocialUtils.QZONE) {
                        // A share target tapped in the panel goes through share(), which also
                        // fills the body's pvId.
                        share(activity, shareType, item, url, title, desc, image, body);
                    } else if (view != null) {
                        // channel is always 0 on this path, so the page gets 0 as the request and
                        // the tapped entry as the item.
                        view.onShareResult(shareType, channel, item, url, body, pageName);
                    }
                })
                .create();
        panel.show();
    }

    @Override
    public void shareWithChannels(Activity activity, String shareType, int channel, String url, String title, String desc,
                                  String imagePath, String image, ArrayList<Integer> items, BusinessBody body) {
        shareWithPanel(activity, shareType, channel, url, title, desc, imagePath, image, items, body);
    }

    @Override
    public void showShareDialog(Activity activity, String shareType, int channel, String url, String title, String desc,
                                String imagePath, String image, ArrayList<Integer> items, BusinessBody body) {
        shareWithPanel(activity, shareType, channel, url, title, desc, imagePath, image, items, body);
    }

    @Override
    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    @Override
    public void onDestroy() {
        dismissPanel();
        // After this, results of any share started earlier no longer reach the page.
        viewRef.clear();
    }

    private void dismissPanel() {
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
        }
        panel = null;
    }

    /**
     * The labels for COLLECT and LIKE follow the body's current state; for example, isAddLike true
     * shows the undo label. An unknown item shows its number.
     */
    private static String label(int item, BusinessBody body) {
        switch (item) {
            case SocialUtils.WECHAT:
                return "微信";
            case SocialUtils.MOMENTS:
                return "朋友圈";
            case SocialUtils.QQ:
                return "QQ";
            case SocialUtils.QZONE:
                return "QQ空间";
            case SocialUtils.COPY_LINK:
                return "复制链接";
            case SocialUtils.DISLIKE:
                return "不感兴趣";
            case SocialUtils.REPORT:
                return "举报";
            case SocialUtils.COLLECT:
                return body != null && body.isAddFavorite ? "取消收藏" : "收藏";
            case SocialUtils.LIKE:
                return body != null && body.isAddLike ? "取消点赞" : "点赞";
            case SocialUtils.DELETE:
                return "删除";
            case SocialUtils.APPEAL:
                return "申诉";
            default:
                return String.valueOf(item);
        }
    }
}
