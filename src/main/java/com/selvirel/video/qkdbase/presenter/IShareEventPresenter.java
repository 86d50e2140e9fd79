package com.selvirel.video.qkdbase.presenter;

import android.app.Activity;

import com.selvirel.share.model.BusinessBody;

import java.util.ArrayList;

/**
 * Shares a page's item: straight to one target (share), or through the share panel with the given items
 * (shareWithPanel; channel 0 opens the panel, another channel shares to that target at once).
 */
public interface IShareEventPresenter {
    void share(Activity activity, String shareType, int channel, String url, String title, String desc, String image,
               BusinessBody body);

    void shareWithPanel(Activity activity, String shareType, int channel, String url, String title, String desc,
                        String imagePath, String image, ArrayList<Integer> items, BusinessBody body);

    void shareWithChannels(Activity activity, String shareType, int channel, String url, String title, String desc,
                           String imagePath, String image, ArrayList<Integer> items, BusinessBody body);

    void showShareDialog(Activity activity, String shareType, int channel, String url, String title, String desc,
                         String imagePath, String image, ArrayList<Integer> items, BusinessBody body);

    void setPvId(String pvId);

    void onDestroy();
}
