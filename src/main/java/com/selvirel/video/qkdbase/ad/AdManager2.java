package com.selvirel.video.qkdbase.ad;

import android.app.Activity;

import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.config.model.AdItemModel2;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.config.model.ColdStartModel;
import com.selvirel.sdk.util.ColdStartCacheManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's ad config (minimal: the members the app shell calls). No ad network is set up in this
 * build; the URL splash ads come from the cold-start config's ad_config (kept from the last answer).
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

    /** Loads the content ad of an ad item of the detail pager. No ad SDK runs here, so the item gets no ad data. */
    public void loadContentAd(VideoItemModel item) {
    }

    public void release() {
        activityRef = null;
    }

    private AdConfigModel2 getConfig() {
        ColdStartModel model = ColdStartCacheManager.getInstance().getModel();
        return model == null ? null : model.getAdConfig();
    }

    public boolean isSplashEnabled() {
        AdConfigModel2 config = getConfig();
        return config != null && config.isSplashEnabled();
    }

    public List<AdItemModel2> getSplashUrlAds() {
        AdConfigModel2 config = getConfig();
        return config == null || config.getSplashUrlAds() == null ? new ArrayList<>() : config.getSplashUrlAds();
    }

    /** Seconds the splash ad stays; 3 when the config names none. */
    public int getSplashCountdown() {
        AdConfigModel2 config = getConfig();
        return config == null || config.getSplashCountdown() <= 0 ? 3 : config.getSplashCountdown();
    }

    public void setSplashShowing(boolean showing) {
        splashShowing = showing;
    }

    public boolean isSplashShowing() {
        return splashShowing;
    }
}
