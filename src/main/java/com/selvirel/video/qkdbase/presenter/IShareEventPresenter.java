package com.selvirel.video.qkdbase.presenter;

import android.app.Activity;

import com.selvirel.share.model.BusinessBody;

import java.util.List;

public interface IShareEventPresenter {
    void share(Activity activity, String shareType, int channel, String url, String title, String desc, String imageUrl, BusinessBody body);

    void shareWithPanel(Activity activity, String shareType, int channel, String url, String title, String desc,
                        String extra, String imageUrl, List<Integer> moreItems, BusinessBody body);

    void setPvId(String pvId);

    void onDestroy();
}
