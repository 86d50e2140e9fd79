/*
 * Shows a launch splash ad as an image in a SplashDialog and ends it by countdown, skip, click or
 * image failure. showSplashAd checks the activity and the enabled flag, then passes the URL ad
 * list to showUrlAd. showUrlAd picks the next ad in rotation and loads its cover; only once the
 * image is set does it count and report the impression and start the countdown. Each exit of a
 * shown splash dismisses the dialog, clears the splash-showing flag in AdManager2, posts
 * SplashAdEvent with false and calls finishSplash. The adLayout and dialog fields carry the
 * current splash between these callbacks and skipSplashAd.
 */
package com.selvirel.video.qkdbase.ad.splash;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.model.AdItemModel2;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.listener.CpcImgControllerListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.weiqi.slog.SLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

public class SplashHelper {

    /**
     * Stored index of the last URL ad shown, read and advanced on each showUrlAd.
     */
    private static final String KEY_SPLASH_URL_POSITION_KEY = "KEY_SPLASH_URL_POSITION";

    private SplashAdLayout adLayout;
    private SplashDialog dialog;

    public void showSplashAd(final Activity activity) {
        // A null activity or disabled splash clears the splash-showing flag and returns. An empty
        // list, or a first ad with no click URL, returns without touching the flag.
        if (activity == null) {
            AdManager2.getInstance().setSplashShowing(false);
            return;
        }
        if (!AdManager2.getInstance().isSplashEnabled()) {
            AdManager2.getInstance().setSplashShowing(false);
            SLog.d("AdManager", "url SplashAd Disable~~");
            return;
        }
        List<AdItemModel2> adItemModels = AdManager2.getInstance().getSplashUrlAds();
        // Only item 0's click URL is checked here, even though the rotation in showUrlAd may show
        // another item.
        if (ListUtils.isValidIndex(0, adItemModels)
                && !TextUtils.isEmpty(adItemModels.get(0).getClickUrl())) {
            showUrlAd(activity, adItemModels);
        }
    }

    private void showUrlAd(Activity activity, List<AdItemModel2> adItemModels) {
        // The next index is the stored position plus one; past the end it wraps to the first item.
        // With 3 ads and nothing stored, launches show items 1, 2, 0, 1, and so on.
        int index = SpUtil.getInt(KEY_SPLASH_URL_POSITION_KEY, 0) + 1;
        final AdItemModel2 adModel;
        if (ListUtils.isValidIndex(index, adItemModels)) {
            adModel = adItemModels.get(index);
            SpUtil.put(KEY_SPLASH_URL_POSITION_KEY, index);
        } else {
            // An out-of-range index stores 0, so the next launch moves on to index 1.
            SpUtil.put(KEY_SPLASH_URL_POSITION_KEY, 0);
            adModel = adItemModels.get(0);
        }
        // A new layout and dialog replace any earlier ones in the fields, so skipSplashAd and the
        // callbacks act on the latest splash.
        adLayout = new SplashAdLayout(activity);
        dialog = new SplashDialog(activity);
        dialog.setContentView(adLayout);
        DialogManager.showDialog(activity, dialog);
        // The flag is set as soon as the dialog is shown, before the cover image has loaded.
        AdManager2.getInstance().setSplashShowing(true);
        Log.d("AdManager", "initSplashAd");

        // State -88 shows only the cover and hides the ad container.
        adLayout.setAdState(-88);
        adLayout.loadCoverImage(adModel.getCoverImg(), new CpcImgControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                if (adLayout == null) return;
                AdManager2.getInstance().setSplashShowing(true);
                Log.d("AdManager", "onAdShow");
                // 展示次数加一
                int todayShowSplashCount = SpUtil.getInt("key_splash_ad_show_amount", 0);
                SpUtil.put("key_splash_ad_show_amount", ++todayShowSplashCount);
                // 上报展示
                ReportUtil.reportAdShow(new ReportInfo().setPosition(AdUtil.plotToCode(AdConstants.AdPlot.SPLASH))
                        .setFrom("4")
                        .setType(String.valueOf(1)));
                // The countdown is set before startCountdown because run reads it, and it starts
                // only after the image is set, so the full count runs while the ad is visible.
                int countdown = AdManager2.getInstance().getSplashCountdown();
                adLayout.setCountdown(countdown);
                adLayout.setTipsVisibility(View.VISIBLE);
                adLayout.startCountdown(new SplashAdLayout.OnCountdownListener() {
                    @Override
                    public void onFinish() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        AdManager2.getInstance().setSplashShowing(false);
                        EventBus.getDefault().post(SplashAdEvent.newInstance(false));
                        // A natural finish passes isSkip false.
                        finishSplash(activity, false);
                    }

                    @Override
                    public void onSkip() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        AdManager2.getInstance().setSplashShowing(false);
                        EventBus.getDefault().post(SplashAdEvent.newInstance(false));
                        // A skip passes isSkip true.
                        finishSplash(activity, true);
                    }
                });
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A failed image ends the splash at once with isSkip false, and no impression is
                // counted or reported.
                super.onFailure(id, throwable);
                Log.d("AdManager","onLoadImgFailure error = " + throwable.toString());
                // 关闭
                if (dialog != null) {
                    dialog.dismiss();
                }
                AdManager2.getInstance().setSplashShowing(false);
                EventBus.getDefault().post(SplashAdEvent.newInstance(false));
                finishSplash(activity, false);
            }
        });
        // A click reports the tap, stops the countdown so onFinish cannot fire, and opens the web
        // page with the ad's click URL. The dialog closes one second later, and that delayed close
        // is not cancelled by any other path.
        adLayout.getCpcCoverView().setOnClickListener(v -> {
            ReportUtil.reportAdClick(new ReportInfo().setPosition(AdUtil.plotToCode(AdConstants.AdPlot.SPLASH))
                    .setFrom("4")
                    .setType(String.valueOf(1)));
            if (adLayout != null) {
                adLayout.stopCountdown();
                adLayout.postDelayed(() -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    AdManager2.getInstance().setSplashShowing(false);
                    EventBus.getDefault().post(SplashAdEvent.newInstance(false));
                    finishSplash(activity, false);
                }, 1000);
            }
            if (activity != null && adModel != null) {
                Router.build("qkan://app/web_activity").with("extra_web_url", adModel.getClickUrl()).go(activity);
            }
        });
        // The skip label stops the countdown so a pending tick cannot call onFinish later. It
        // finishes directly with isSkip true rather than through skipAd, so the onSkip listener is
        // not invoked.
        adLayout.getSkipView().setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            adLayout.stopCountdown();
            AdManager2.getInstance().setSplashShowing(false);
            EventBus.getDefault().post(SplashAdEvent.newInstance(false));
            finishSplash(activity, true);
        });
    }

    /**
     * Goes through skipAd, which stops the countdown and calls onSkip, which in turn closes the
     * splash with isSkip true. Before the image loads no listener is set yet, so only the stop
     * flag is set. With no splash shown, nothing happens.
     */
    public void skipSplashAd() {
        if (adLayout != null) {
            adLayout.skipAd();
        }
    }

    private void handleActivity(Activity activity) {
    }

    /** The splash ad has ended: the page it covered takes over (skip: the user closed it). */
    private static void finishSplash(Activity activity, boolean isSkip) {
        // An activity that is not a BaseActivity, or is already finishing, gets no callback.
        if (activity instanceof BaseActivity && !activity.isFinishing()) {
            ((BaseActivity) activity).onSplashFinished(isSkip);
        }
    }
}
