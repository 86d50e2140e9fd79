package com.selvirel.video.qkdbase.ad;

import android.app.Activity;

import com.selvirel.sdk.config.model.AdItemModel2;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's ad config (minimal: the members the app shell calls). No ad network is set up in this
 * build, so no splash or feed ads are configured.
 */
public class AdManager2 {

    private static final AdManager2 INSTANCE = new AdManager2();
    private WeakReference<Activity> activityRef;
    private boolean splashShowing;
    private boolean preloaded;

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        setActivity(activity);
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void preload() {
        preloaded = true;
    }

    public void preloadAd() {
        preloaded = true;
    }

    /**
     * Puts the feed ads of this plot into a page of the feed. No ad SDK runs here, so there is no ad to insert
     * and the page stays as it came.
     */
    public void insertFeedAds(AdConstants.AdPlot plot, boolean firstPage, int feedCount, int listSize, List<VideoItemModel> page) {
    }

    public void release() {
        activityRef = null;
    }

    public boolean isSplashEnabled() {
        return false;
    }

    public List<AdItemModel2> getSplashUrlAds() {
        return new ArrayList<>();
    }

    public int getSplashCountdown() {
        return 3;
    }

    public void setSplashShowing(boolean showing) {
        splashShowing = showing;
    }

    public boolean isSplashShowing() {
        return splashShowing;
    }
}
