package com.selvirel.video.qkdbase.presenter.impl;

import android.app.Activity;
import android.app.AlertDialog;

import com.selvirel.share.model.BusinessBody;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.view.ISocialShareView;

import java.lang.ref.WeakReference;
import java.util.List;

import statistic.report.ReportUtil;

/**
 * Shares through the share SDK (not here: a share only records its report) and shows the share
 * panel, whose extra actions go back to the page.
 */
public class ShareEventPresenter implements IShareEventPresenter {
    private static final String[] ACTION_NAMES = {"", "", "", "", "", "复制链接", "", "不感兴趣", "举报", "收藏", "点赞", "删除", "申诉"};

    private final String page;
    private WeakReference<ISocialShareView> viewRef;
    private String pvId;

    public ShareEventPresenter(String page, ISocialShareView view) {
        this.page = page;
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void share(Activity activity, String shareType, int channel, String url, String title, String desc, String imageUrl, BusinessBody body) {
        ReportUtil.reportShare(new com.selvirel.sdk.video.model.ReportInfo().setPvId(pvId).setVideoId(body != null ? body.id : null)
                .setFrom(page).setChannel(String.valueOf(channel)));
    }

    @Override
    public void shareWithPanel(final Activity activity, final String shareType, final int channel, final String url, String title, String desc,
                               final String extra, String imageUrl, final List<Integer> moreItems, final BusinessBody body) {
        if (activity == null || activity.isFinishing() || moreItems == null) {
            return;
        }
        String[] names = new String[moreItems.size()];
        for (int i = 0; i < names.length; i++) {
            int action = moreItems.get(i);
            names[i] = action >= 0 && action < ACTION_NAMES.length ? ACTION_NAMES[action] : String.valueOf(action);
        }
        new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> {
            ISocialShareView view = viewRef.get();
            if (view != null) {
                view.onShareResult(shareType, channel, moreItems.get(which), url, body, extra);
            }
        }).show();
    }

    @Override
    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    @Override
    public void onDestroy() {
        viewRef.clear();
    }
}
