/*
 * Trampoline activity opened for a tapped push, carrying the payload as JSON in the "push_data"
 * extra that createArguments builds. doBeforeInit decodes the payload, registers for events, makes
 * sure app initialization has run and preloads ads. doAfterInit then sends the user to a page
 * chosen by the payload's display type, cancels the notification and reports the open. resumeCount
 * decides when this screen closes. Normally it finishes right after routing. The live-room
 * branches raise the count, so the activity stays open and a later onResume closes it instead.
 */
package com.selvirel.video.qkdbase.activity.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.event.LiveEvent;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.BadgeUtil;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.tencent.bugly.crashreport.CrashReport;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("qkan://app/push_router_manager_activity")
public class PushRouterManagerActivity extends BaseActivity {

    /**
     * Intent extra key for the JSON-serialized push model: createArguments writes it and
     * doBeforeInit reads it back.
     */
    public static final String EXTRA_PUSH_DATA = "push_data";

    @BindView(R.id.pb_loading)
    @Nullable
    public ProgressBar mPbLoading;

    private final String logTag = "--PRMA--";
    private PushCustomContentModel pushModel;
    /**
     * Counts resumes plus live-room routing. doAfterInit finishes only while it is 0, and onResume
     * closes the screen once it is at least 2.
     */
    private AtomicInteger resumeCount = new AtomicInteger(0);
    /**
     * Flag checked by the LiveEvent handler. It starts false.
     */
    private boolean liveEventPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_router_manager;
    }


    @Override
    protected void initStatusBar() {
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public void initViews() {
        setTitleBarVisible(false);
    }

    @Override
    protected void doBeforeInit() {
        super.doBeforeInit();
        Log.d(logTag, "doBeforeInit");
        registerEventBus();
        // Restart counting at zero each time this hook runs, so the finish checks in doAfterInit
        // and onResume start from a known value.
        resumeCount.set(0);
        Intent intent = getIntent();
        if (intent != null) {
            pushModel = PushCustomContentModel.fromJson(intent.getStringExtra(EXTRA_PUSH_DATA));
        }
        // finish() does not return, so the setup below still runs. doAfterInit then skips routing
        // because pushModel stays null.
        if (pushModel == null) {
            finish();
        }

        AdManager2.getInstance().setActivity(this);
        // The cast picks the String overload so that null can be passed to clear the cold-start
        // source.
        ColdStartManager.getInstance().setColdStartFrom((String) null);
        // Deferred initialization is scheduled one second later, and only if it has not already
        // been done.
        if (!AppInitializeHelper.getInstance().isDelayInitialized()) {
            TaskScheduler.postDelayed(() -> AppInitializeHelper.getInstance().delayInitialize(), 1000L);
        }

        // Main initialization runs at once, with argument 3, only when it has not happened yet.
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            AppInitializeHelper.getInstance().initialize(3);
        }

        // start and end must bracket preloadAd under the same "CpcAdUtil" label to time it.
        TimeConsumingHelper.getInstance().start("CpcAdUtil");
        AdManager2.getInstance().preloadAd();
        TimeConsumingHelper.getInstance().end("CpcAdUtil");
        BadgeUtil.updateLauncherIcon(this, IconConfigModel.getAppLauncherIcon());
    }

    @Override
    protected void doAfterInit() {
        super.doAfterInit();
        onInitComplete();
        if (pushModel != null) {
            routeToTarget();
        }
        // Closes right after routing unless a live-room branch raised the count or finish was
        // already called, for example when there was no payload.
        if (resumeCount.get() == 0 && !isFinishing()) {
            finish();
        }
        Log.d(logTag, "doAfterInit");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Early resumes only count up. Example: a live-room push adds 1 while routing and one
        // resume brings the count to 2, so the next resume hides the spinner, opens main if it is
        // not running and finishes.
        if (resumeCount.get() >= 2) {
            mPbLoading.setVisibility(View.GONE);
            jumpToMain(false, true);
        } else {
            resumeCount.getAndIncrement();
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * 路由至跳转的目标页面
     */
    private void routeToTarget() {
        IRouter router;
        // Display types are grouped into video or social detail, web page, deep link, chat, live
        // room and a main-screen fallback.
        switch (pushModel.getDisplayType()) {
            case 2:
            case 3:
            case 101:
            case 601:
            case 602:
            case 611:
            case 612:
            case 621:
            case 622:
                // contentType 99 opens social detail, and any other value opens the push
                // small-video detail. mainId is passed as both the video id and the profile id.
                // The comment view flag is set only when viceId is non-empty and not "-1" in any
                // case. An album id of "-1" becomes null. CLEAR_TOP|SINGLE_TOP reuse an existing
                // instance of the target in the task. extra_news_from is 8 when there are no
                // recommended videos and 17 otherwise.
                router = Router.build(pushModel.getContentType() == 99 ?
                        "qkan://app/social_detail" : "qkan://app/small_video_detail_for_push")
                        .with("extra_news_id_only", true)
                        .with("extra_news_video_id", pushModel.getMainId())
                        .with("key_profile_id", pushModel.getMainId())
                        .with("extra_news_comment_id", pushModel.getViceId())
                        .with("extra_news_detail_comment", !TextUtils.isEmpty(pushModel.getViceId()) && !pushModel.getViceId().equalsIgnoreCase("-1"))
                        .with("extra_news_album_id", pushModel.getAlbumId() != null && !pushModel.getAlbumId().equalsIgnoreCase("-1") ?
                                pushModel.getAlbumId() : null)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .with("extra_push_recommend_video", pushModel.getRecommendVideos())
                        .with("extra_news_from", ListUtils.isEmpty(pushModel.getRecommendVideos()) ? 8 : 17)
                        .with("extra_push_id", pushModel.getId())
                        .with("extra_push_channel", pushModel.getPushChannelType())
                        .with("extra_push_content_type", PushHelper.getInstance().getPushContentTypeFromPushModel(pushModel));
                break;
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 603:
            case 613:
            case 623:
                // args is used directly as the web page URL.
                router = Router.build("qkan://app/web_activity").with("extra_web_url", pushModel.getArgs())
                        .with("extra_push_id", pushModel.getId())
                        .with("extra_push_channel", pushModel.getPushChannelType())
                        .with("extra_push_content_type", PushHelper.getInstance().getPushContentTypeFromPushModel(pushModel));
                break;
            case 100:
            case 604:
            case 614:
            case 624:
                // args is parsed as a URI and opened by RouterUtil with source 4. router stays
                // null so no second navigation happens below.
                RouterUtil.openSpecifiedPage(this, Uri.parse(pushModel.getArgs()), 4);
                router = null;
                break;
            case 12:
            case 13:
                // Type 12 sends source "7", and type 13 sends "8".
                router = Router.build("qkan://app/message_post")
                        .with("peer_uid", pushModel.getMainId())
                        .with("peer_name", pushModel.getTitle())
                        .with("peer_avatar", pushModel.getBigImage())
                        .with("extra_news_from", pushModel.getDisplayType() == 12 ? "7" : "8");
                break;
            case 16:
                router = Router.build("qkan://app/social_chat_matched")
                        .with("peer_uid", pushModel.getMainId())
                        .with("peer_name", pushModel.getTitle())
                        .with("peer_avatar", pushModel.getBigImage())
                        .with("extra_news_from", "1");
                break;
            // Type 11 and any unlisted type go to main without finishing here. With the count
            // still 0, doAfterInit then finishes.
            case 11:
            default:
                jumpToMain(false, false);
                router = null;
                break;
            /**
             * 直播间相关
             */
            case 15:
                // Shows the live privacy dialog before jumping with code 605. The increment stops
                // doAfterInit from finishing, so this screen stays until a later resume.
                QttLiveManager.getInstance().showPrivacyDialogAndJump(pushModel.getMainId(), 605);
                resumeCount.getAndIncrement();
                router = null;
                break;
            case 600:
            case 610:
            case 620:
                // Same as type 15 but with code 611.
                QttLiveManager.getInstance().showPrivacyDialogAndJump(pushModel.getMainId(), 611);
                resumeCount.getAndIncrement();
                router = null;
                break;
        }
        // Only branches that built a route navigate here. The others navigated themselves or left
        // router null.
        if (router != null) {
            router.go(this);
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // -1 marks a payload with no notification to cancel.
        if (pushModel.getNotificationId() != -1) {
            manager.cancel(pushModel.getNotificationId());
        }

        reportNotification();
        Log.d(logTag, "doRouter");
    }

    /**
     * Picks the report sub-action. It is "5" when today's yyyyMMdd number is greater than that of
     * the stored last open time. Otherwise it is "3" when more than one activity is tracked, else
     * "4". Comparing yyyyMMdd as numbers keeps calendar order. A stored time of 0 formats to an
     * early date, so a device with no saved open time reports "5".
     */
    private void reportNotification() {
        String subAction = "3";
        // Any failure inside is sent to Bugly as a caught exception. subAction is only reassigned
        // at the end of each path, so it keeps "3".
        try {
            Long lastOpenTime = SpUtil.getLong("key_last_open_time", 0L);
            long currentTime = LocaleTimeTask.getInstance().getCurrentTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            long curDate = Long.parseLong(simpleDateFormat.format(new Date(currentTime)));
            long lastDate = Long.parseLong(simpleDateFormat.format(new Date(lastOpenTime)));
            SLog.d("wifiContinue", String.format("currentDate = %s, lastOpenDate = %s", curDate, lastDate));
            if (curDate > lastDate) {
                subAction = "5";
            } else {
                List<SoftReference<Activity>> activities = ActivityTaskManager.getActivities();
                if (!ListUtils.isEmpty(activities) && activities.size() > 1) {

                    subAction = "3";
                } else {
                    subAction = "4";
                }
            }
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }

        // The report is sent even when the date check threw.
        PushHelper.getInstance().onNotificationReport(pushModel, subAction);
    }

    /**
     * 创建携带推送数据的 Bundle
     */
    public static Bundle createArguments(PushCustomContentModel pushModel) {
        // pushModel must be non-null because toJson is called on it. The result pairs with the
        // extra read in doBeforeInit.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PUSH_DATA, pushModel.toJson());
        return bundle;
    }

    /**
     * Receives LiveEvent posts on the main thread and acts only while liveEventPending is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent liveEvent) {
        if (liveEventPending) {
            int type = liveEvent.type;
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }


    /**
     * Opens the jump route only when the main activity is not alive. fromBg selects the home tab,
     * and EXTRA_IS_REAL_START is always true. needFinish closes this screen unless it is already
     * finishing.
     */
    private void jumpToMain(boolean fromBg, boolean needFinish) {
        if (!ActivityTaskManager.isMainActivityAlive()) {
            IRouter router = Router.build("qkan://app/jump");
            if (fromBg) {
                router.with("extra_main_tab_index", BottomTabType.HOME);
            }
            router.with("EXTRA_IS_REAL_START", true);
            router.go(this);
        }
        if (needFinish && !isFinishing()) {
            finish();
        }
    }
}
