/*
 * Hosts the main screen: a bottom tab bar whose clicks swap tab fragments in one container, and a
 * full-screen video detail mode that fades the bar out and shows a detail fragment in the same
 * container. The inherited lifecycle hooks prepare the window, the tab set and the first tab.
 * onInitData picks the first tab from intent extras, shows the splash ad, and runs
 * onColdStartEvent directly when the cold start has already finished. onColdStartEvent rebuilds
 * the tabs from A/B switches and starts a chain of popups: notification or lock-screen checks, the
 * adolescent-mode dialog, then the home guide or a version check. currentTabType, inDetailMode and
 * the intent extras (which switchTab consumes) are shared by these paths, and EventBus subscribers
 * handle session timeouts, logins, red dots and leaving the detail view.
 */
package com.selvirel.video.qkdbase.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.push.PushManager;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.support.RouteParams;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.network.domain.DomainManager;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.ThreadMsgInfoModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NotchScreenUtil;
import com.selvirel.util.SpSaveManager;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.qqshare.BaseQQShareActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.video.CpcAdPlayerManager;
import com.selvirel.video.qkdbase.ad.splash.SplashHelper;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.InitializeManager;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.selvirel.video.qkdbase.event.AdManagerEvent;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.HomeLikeGuideEvent;
import com.selvirel.video.qkdbase.event.ListDetailSwitchEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.NotificationDialogEvent;
import com.selvirel.video.qkdbase.event.PersonDotEvent;
import com.selvirel.video.qkdbase.event.RemoveVideoDetailEvent;
import com.selvirel.video.qkdbase.event.ShowLockScreenTipEvent;
import com.selvirel.video.qkdbase.event.TaskToastEvent;
import com.selvirel.video.qkdbase.event.WindowFocusChangedEvent;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.model.LockScreenAlertConfigModel;
import com.selvirel.video.qkdbase.presenter.IVersionCheckPresenter;
import com.selvirel.video.qkdbase.presenter.impl.VersionCheckPresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.update.UpdateApkManger;
import com.selvirel.video.qkdbase.util.AdFloatManager;
import com.selvirel.video.qkdbase.util.AdolescentModelManager;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.util.CrashHelper;
import com.selvirel.video.qkdbase.util.ImBubbleManager;
import com.selvirel.video.qkdbase.util.KeepQAppLiveStrategyManager;
import com.selvirel.video.qkdbase.util.LastDateHelper;
import com.selvirel.video.qkdbase.util.LockScreenAmountUtil;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.NotificationPageHelper;
import com.selvirel.video.qkdbase.util.OperationNotifyManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.util.ScreenShotListenManager;
import com.selvirel.video.qkdbase.util.ScreenShotUtil;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkdbase.view.IVersionCheckView;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabLayout;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.base.AdolescentModelAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.ImNotifyPermissionAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.NotificationPermissionAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.SessionTimeoutAlertDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.StatisticsUtil;
import statistic.report.Report;
import statistic.report.ReportParam;
import statistic.report.ReportUtil;

/**
 * Each of the four routes opens this same activity. The tab that shows first is chosen in
 * onInitData from the intent extras "extra_main_tab_index" and "type", not from which route
 * matched.
 */
@Route({"qkan://app/main",
        "qkan://app/main_video",
        "qkan://app/main_small_video",
        "qkan://app/main_person"
        })
public class MainActivity extends BaseQQShareActivity implements IVersionCheckView, BottomTabManager.OnTabClickListener {

    // At most one callback is held at a time. onKeyDown asks it first on BACK, and a true result
    // consumes the key before the double-press exit logic runs. setBackPressedCallback replaces
    // it, and onEventRemoveDetail clears it.
    public interface BackPressedCallback {
        boolean onBackPressed();
    }

    // onNewIntent calls this after setIntent, so the callback sees the new intent both as its
    // argument and through getIntent().
    public interface NewIntentCallback {
        void onIntentUpdated(Intent intent);
    }

    // Fade-out time in ms for the bottom bar when detail mode starts. showTab brings the bar back
    // with a duration of 0, so only hiding is animated.
    public static long tabAnimDuration = 200;
    // Set true by setDetailMode(true) in showDetailFragment and false by showTab. The delayed
    // runnable in showDetailFragment reads it, so returning to the tabs within 500 ms keeps the
    // bar visible.
    private boolean inDetailMode;
    // Set only by showDetailFragment but sent in every ListDetailSwitchEvent. The event for
    // leaving detail mode therefore carries the value from the most recent detail open.
    private int detailTranslateY;
    /**
     * 底部导航
     */
    @BindView(R.id.bottom_tab_bar)
    public BottomTabLayout mBottomTabBar;
    /**
     * 内容列表
     */
    @BindView(R.id.main_fragment_container)
    FrameLayout mContainer;

    // Assigned in initBottomTabs and nulled in onDestroy. hideAllFragments, switchTab and
    // showDetailFragment use it without a null check, so they depend on initBottomTabs having run.
    private FragmentManager fragmentManager;
    private IVersionCheckPresenter versionCheckPresenter;

    /**
     * 版本更新管理类
     */
    private UpdateApkManger updateApkManager;

    // Wall-clock time in ms of the last back press that started a new exit window in onKeyDown. A
    // second press within 2000 ms of it takes the exit path.
    private long lastBackPressTime;

    private Context context;
    // Set in onInitView and cleared in onDestroy. onKeyDown swallows BACK without further action
    // when the reference is null or cleared.
    private SoftReference<Activity> activityRef;
    // Tags under which fragments are added to main_fragment_container. hideAllFragments looks up
    // every one of these nine tags, so a new tab fragment needs its tag listed there too, or it
    // stays visible under the next tab.
    private final String fragmentVideoTag = "fragment_video";
    private final String fragmentSmallVideoTag = "fragment_small_video";
    private final String fragmentPersonTag = "fragment_person";
    private final String fragmentDetailTag = "fragment_detail";
    private final String fragmentDetailFeedTag = "fragment_detail_feed";
    private final String fragmentCarefullyTag = "fragment_carefully";
    private final String socialMenuFragmentTag = "social_menu_fragment";
    private final String fragmentChatTag = "fragment_chat";
    private final String fragmentLiveTag = "fragment_live";

    // Written by switchTab, onInitData and the SocialEvent handler. onKeyDown and onResume read it
    // to reload the visible tab through LoadTabEvent.
    private BottomTabType currentTabType = BottomTabType.HOME; // 当前点击的 tab
    // Keeps the session-timeout dialog to one instance: it is set when the dialog is shown and
    // cleared on dismiss. onDestroy sets it true so no dialog is created afterwards.
    private AtomicBoolean sessionTimeoutShowing = new AtomicBoolean(false);
    // elapsedRealtime at the last onStop or onResume. The value 0 means the activity has not
    // stopped yet, which skips the refresh check on the first resume.
    private long lastStopTime = 0;
    // 30 * 60 * 1000 = 1,800,000 ms. A resume at least this long after the previous stop or resume
    // reloads the current tab.
    private final long refreshIntervalMs = 30 * 60 * 1000;
    // Nulled in onDestroy. showHomeGuide and showAdolescentModelDialog create a new one when it is
    // null before posting.
    private WeakHandler weakHandler = new WeakHandler();
    private NewIntentCallback newIntentCallback;
    private BackPressedCallback backPressedCallback;
    // Stays true until the start_mode and start_timestamp extras have been removed. That happens
    // only when start_mode is non-empty and start_timestamp is above 0.
    private boolean pendingStartMode = true;
    // Loaded from prefs in onInitData. When true, updatePersonRedDot never shows the PERSON dot.
    private boolean hasClickedPushSetting = false;
    private SplashHelper splashHelper;
    // Snapshot of key_show_first_guide taken in onInitData, before showHomeGuide can set the pref
    // to true. The live-guide check in onColdStartEvent therefore sees the value from this launch.
    private boolean showFirstGuide = false;
    // elapsedRealtime of the last session timeout that was acted on. It limits handling to one
    // timeout every 30 s.
    private long lastSessionTimeoutTime = 0;
    // Re-entry guard for onColdStartEvent. A ColdStartEvent delivered while an earlier one is
    // still being processed returns at once.
    private AtomicBoolean coldStartRunning = new AtomicBoolean(false);
    // onRequestPermissionsResult forwards results here only when this field is non-null.
    PermissionManager permissionManager;
    // Created in the one-time delayed block of onResume and stopped in onDestroy. The screenshot
    // callback returns early while it is null.
    private ScreenShotListenManager screenShotListener;
    // Reset in onCreate and set on the first onResume. The 1.2 s delayed setup block therefore
    // runs once per activity instance.
    private boolean delayedInitDone = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            TimeConsumingHelper.getInstance().begin("MainActivity_onCreate");
            // Both timers start here. The onCreate timer ends after super.onCreate; the onResume
            // timer ends at the end of onResume, so it spans creation through the first resume.
            TimeConsumingHelper.getInstance().begin("MainActivity_onResume");
            // Reset before super.onCreate so the one-time block in onResume runs again for this
            // instance.
            delayedInitDone = false;
            super.onCreate(savedInstanceState);
            TimeConsumingHelper.getInstance().end("MainActivity_onCreate");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            onCreateFailed();
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // Clears the current page marker each time this screen is created.
        Variables.currentPage = "";
        SpSaveManager.getInstance().init();
        // Must run before the cold start, so the cache flag is settled before anything reads it.
        setupColdStartCache();
        overridePendingTransition(0, 0);
        // Each delayed start-up task runs here only if the helper reports it has not started. A
        // second creation of this activity therefore does not run it again; the same guard applies
        // to the task started at 242.
        if (!AppInitializeHelper.getInstance().isMainTaskStarted()) {
            AppInitializeHelper.getInstance().runDelayTask(3);
        }
        setupWindow();
        // Kept as the Context for DialogManager.showDialog and the notification-settings opener in
        // the dialog listeners.
        context = this;
        versionCheckPresenter = new VersionCheckPresenter(this);
        updateApkManager = new UpdateApkManger.Builder(this).build();
        setupViews();
        activityRef = new SoftReference<Activity>(this);
        // Reset on each creation. showHomeGuide sets it to true once the first-launch guide has
        // been posted.
        PostCardManager.homeGuideShown = false;
        if (!AppInitializeHelper.getInstance().isApiTaskStarted()) {
            AppInitializeHelper.getInstance().runDelayTask(1);
        }
        MainTabIntroManager.getInstance().loadImPushPermissionState();
    }

    // Marks whether a cold-start cache exists. When the count is 0, hasCache becomes false and the
    // count is set to 1, so any later call that reads that count reports a cache. For example,
    // count 0 gives false and then 1; a later count of 1 gives true.
    private void setupColdStartCache() {
        if (ColdStartCacheManager.getInstance().getCacheCount() > 0) {
            ColdStartCacheManager.getInstance().setHasCache(true);
        } else {
            ColdStartCacheManager.getInstance().setHasCache(false);
            ColdStartCacheManager.getInstance().setCacheCount(1);
        }
    }

    /**
     * 显示详情
     *
     * @param bundle
     */
    public void showDetailFragment(Bundle bundle, int translateY, boolean isFromFeed) {
        // Returns before the views are bound, and in that case the bar and fragments stay
        // unchanged.
        if (mContainer == null || mBottomTabBar == null) {
            return;
        }
        MainTabIntroManager.getInstance().resetGuides();
        onDetailShown();
        // The container's parent is a CoordinatorLayout laid out with RelativeLayout params. Zero
        // margins let the detail fragment use the space the bar occupied; showTab restores the
        // 50dp bottom margin.
        CoordinatorLayout recycleView = (CoordinatorLayout) mContainer.getParent();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recycleView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        detailTranslateY = translateY;

        // The bar fades over tabAnimDuration. 500 ms later it is set GONE only if detail mode is
        // still on, and tab clicks are re-enabled, undoing the setTabClickable(false) done by
        // setDetailMode(true) below.
        mBottomTabBar.animate().alpha(0).setDuration(tabAnimDuration);
        mBottomTabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBottomTabBar != null && inDetailMode) {
                    mBottomTabBar.setVisibility(View.GONE);
                    BottomTabManager.getInstance().setTabClickable(true);
                }
            }
        }, 500);
        // Hides every tab fragment and both detail fragments, so switching between the feed and
        // non-feed detail never leaves the other one visible.
        hideAllFragments();

        // Feed and non-feed details are separate fragments under their own tags. An existing one
        // is reused, and only a missing one is built through the router with the bundle as its
        // arguments.
        Fragment targetFragment = fragmentManager.findFragmentByTag(isFromFeed ? fragmentDetailFeedTag : fragmentDetailTag);
        if (targetFragment == null) {
            String targetUri;
            if (isFromFeed) {
                targetUri = "qkan://app/fragment/video_detail_feed_fragment";
            } else {
                targetUri = "qkan://app/fragment/video_detail_fragment";
            }
            targetFragment = createFragment(targetUri, bundle);
        }
        // A reused fragment's arguments are cleared and refilled in place, so keys from the
        // previous video do not carry over. A fragment whose arguments are null does not receive
        // this bundle here.
        if (targetFragment != null) {
            Bundle argumentBundle = targetFragment.getArguments();
            if (argumentBundle != null) {
                argumentBundle.clear();
                argumentBundle.putAll(bundle);
            }
        }
        // Add and show are committed asynchronously with state loss allowed, unlike the
        // synchronous add in switchTab.
        if (targetFragment != null && !targetFragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.main_fragment_container, targetFragment, isFromFeed ? fragmentDetailFeedTag : fragmentDetailTag).commitAllowingStateLoss();
        } else if (targetFragment != null) {
            fragmentManager.beginTransaction().show(targetFragment).commitAllowingStateLoss();
        }
        // Called after the transaction is queued. It turns off tab clicks, posts
        // ListDetailSwitchEvent with state 2 and schedules full screen.
        setDetailMode(true);
        EventBus.getDefault().post(new HighLightEvent().type(4));
        ScreenShotUtil.getInstance().setPage(ScreenShotUtil.Page.VIDEO_DETAIL);
    }

    public void showTab(BottomTabType tabType) {
        if (mContainer == null || mBottomTabBar == null) {
            return;
        }
        CoordinatorLayout recycleView = (CoordinatorLayout) mContainer.getParent();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recycleView.getLayoutParams();
        // Restores the 50dp bottom margin so the container ends above the bottom bar again.
        layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(50f));
        mBottomTabBar.setVisibility(View.VISIBLE);
        // A duration of 0 sets alpha to 1 at once and replaces any fade-out still running from
        // showDetailFragment.
        mBottomTabBar.animate().alpha(1).setDuration(0);
        // Switches without a post card and without copying intent extras into HOME's arguments,
        // unlike the first switch in initAfterSetup.
        switchTab(tabType, false, false);
        setDetailMode(false);
        onTabShown();
    }

    // In detail mode, tab clicks are disabled and the event state is 2; for the list it is 1.
    // Devices with a notch skip the full-screen toggle. Full screen is posted to run on a later
    // loop, and leaving detail removes any pending post so a quick enter-and-leave does not end in
    // full screen.
    private void setDetailMode(boolean inDetail) {
        BottomTabManager.getInstance().setTabClickable(!inDetail);
        this.inDetailMode = inDetail;
        ListDetailSwitchEvent listDetailSwitchEvent = new ListDetailSwitchEvent();
        listDetailSwitchEvent.setSwitchState(inDetail ? 2 : 1);
        listDetailSwitchEvent.setTransLateY(detailTranslateY);
        EventBus.getDefault().post(listDetailSwitchEvent);
        if (!NotchScreenUtil.hasNotch(this)) {
            if (inDetail) {
                if (weakHandler != null) {
                    weakHandler.post(fullScreenRunnable);
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setStatusBarVisible(true);
                if (weakHandler != null) {
                    weakHandler.removeCallbacks(fullScreenRunnable);
                }
            }
        }
    }

    // Checks isFinishing because the post can run after the activity began to finish.
    Runnable fullScreenRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setStatusBarVisible(false);
        }
    };

    /**
     * init底部导航
     */
    @Override
    protected void initBottomTabs() {
        // Must run before any tab switch, since every switch uses fragmentManager. The home-centre
        // layout gives CHAT, SOCIAL, HOME, [LIVE], PERSON; the default gives HOME, SOCIAL, [LIVE],
        // CHAT, PERSON. LIVE appears only when the live plugin is available and its A/B switch is
        // on.
        fragmentManager = getSupportFragmentManager();
        if (AbTestManager.getInstance().isHomeCenterEnabled()) {
            BottomTabType.changeToHomeCenter();
            BottomTabManager.getInstance().setIsHomeNavigationCenter();
            BottomTabManager.getInstance().setBottomTab(this, mBottomTabBar)
                    .addItem(BottomTabType.CHAT, false)
                    .addItem(BottomTabType.SOCIAL, false)
                    .addItem(BottomTabType.HOME, false);

            if (QttLiveManager.getInstance().isLiveAvailable(false) && AbTestManager.getInstance().isLiveTabEnabled()) {
                BottomTabManager.getInstance().addItem(BottomTabType.LIVE, false);
            }
        } else {
            BottomTabManager.getInstance().setBottomTab(this, mBottomTabBar)
                    .addItem(BottomTabType.HOME, false)
                    .addItem(BottomTabType.SOCIAL, false);

            if (QttLiveManager.getInstance().isLiveAvailable(false) && AbTestManager.getInstance().isLiveTabEnabled()) {
                BottomTabManager.getInstance().addItem(BottomTabType.LIVE, false);
            }

            BottomTabManager.getInstance().addItem(BottomTabType.CHAT, false);
        }
        // PERSON is always added last here, HOME is the default selection, and this activity
        // receives tab clicks and repeat clicks.
        BottomTabManager.getInstance().addItem(BottomTabType.PERSON, false)
                .setDefaultPosition(BottomTabType.HOME)
                .setOnTabClickListener(this)
                .initialise();
    }

    @Override
    protected void onInitData() {
        // The top tooltip's closed flag is reset to false on each creation of this screen.
        SpUtil.put("key_top_tool_tip_has_close", false);
        // IM receivers are set up or IM is closed from the A/B value known now. onColdStartEvent
        // repeats this with the refreshed config.
        if (AbTestManager.getInstance().isImEnabled()) {
            IMManager.getInstance().setupReceivers();
        } else {
            IMManager.getInstance().closeIm();
        }
        // The two start extras are removed together, and only when both are valid. Otherwise they
        // stay in the intent and pendingStartMode stays true.
        if (pendingStartMode && getIntent() != null) {
            RouteParams routeParams = RouteParams.getInstance(getIntent());
            String type = routeParams.getString("start_mode");
            long startTimestamp = getIntent().getLongExtra("start_timestamp", -1);
            if (!TextUtils.isEmpty(type) && startTimestamp > 0) {
                getIntent().removeExtra("start_mode");
                getIntent().removeExtra("start_timestamp");
                pendingStartMode = false;
            }
        }
        if (getIntent() != null) {
            // The serialized tab extra is overridden by any non-empty "type" string. For example,
            // "chat" gives CHAT, and an unknown value such as "foo" gives HOME.
            BottomTabType tabType = (BottomTabType) getIntent().getSerializableExtra("extra_main_tab_index");
            String type = getIntent().getStringExtra("type");
            if (!TextUtils.isEmpty(type)) {
                switch(type) {
                    case "social_menu_fragment":
                        tabType = BottomTabType.SOCIAL;
                        break;
                    case "person":
                        tabType = BottomTabType.PERSON;
                        break;
                    case "chat":
                        tabType = BottomTabType.CHAT;
                        break;
                    case "qtt_live":
                        tabType = BottomTabType.LIVE;
                        break;
                    default:
                        tabType = BottomTabType.HOME;
                }
            }
            // Only a resolved tab replaces the HOME default. checkBottomTab marks it selected in
            // the bar before initAfterSetup switches to it.
            if (tabType != null) {
                currentTabType = tabType;
                BottomTabManager.getInstance().checkBottomTab(currentTabType);
            }
        }
        splashHelper = new SplashHelper();
        splashHelper.showSplashAd(this);
        // Read before initAfterSetup and the popup chain can set the pref, so it holds the value
        // from this launch.
        showFirstGuide = SpUtil.getBoolean("key_show_first_guide");
        initAfterSetup();
        initPushIfSupported(this);
        hasClickedPushSetting = SpUtil.get("key_has_click_push_setting", false);
        // When the cold start finished before this subscriber existed, the event is built and
        // handled directly, so the tab reconfiguration and popups still run.
        if (ColdStartManager.getInstance().isColdStartFinished()) {
            onColdStartEvent(ColdStartEvent.create(0));
        }
        AdManager2.getInstance().preload();
    }

    // The dot is shown only when all four hold: the push setting was never clicked, the A/B switch
    // is on, notifications are off and this is not the first start. This method never hides the
    // dot.
    private void updatePersonRedDot() {
        if (!hasClickedPushSetting && AbTestManager.getInstance().isPushRedDotEnabled() && !PushHelper.getInstance().isNotificationEnabled(this)
                && !SpUtil.get("key_is_first_start", true)) {
            BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.VISIBLE);
        }
    }

    // Registers push only on ROMs that DeviceUtil reports as supported, with a version parsing to
    // at least 4.1. A version that parses to 5.0 registers; one that parses to 4.0 does not.
    private static void initPushIfSupported(Activity activity) {
        if (DeviceUtil.isPushRomSupported() && parseOsVersion(DeviceUtil.getRomVersion()) >= 4.1f) {
            PushManager.register(activity);
        }
    }

    // An empty string, or one that PushUtil.isNumeric rejects, gives 0, which is below the 4.1
    // threshold, so push is not registered.
    private static float parseOsVersion(String osVersion) {
        if (TextUtils.isEmpty(osVersion)) {
            return 0f;
        }
        if(!PushUtil.isNumeric(osVersion)){
            return 0f;
        }
        return Float.parseFloat(osVersion);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // HighLightEvent type 7 is posted on every pause.
        EventBus.getDefault().post(new HighLightEvent().type(7));
    }

    // Reads the icon config from prefs. It changes nothing unless both the server and local icon
    // ids are legal and they differ, and then it switches directly to the server icon.
    private void updateLauncherIconLegacy() {
        IconConfigModel serverIconConfig = IconConfigModel.getModelFromSp("key_icon_config");
        if (!IconConfigModel.isIconIdLegal(serverIconConfig.getServerIcon())
                || !IconConfigModel.isIconIdLegal(serverIconConfig.getLocalIcon())) {
            return;
        }
        CrashHelper.log("--changeLauncherIcon--changeIconInOldWay");
        if (!TextUtils.equals(serverIconConfig.getServerIcon(), serverIconConfig.getLocalIcon())) {
            switchLauncherIcon(serverIconConfig, serverIconConfig.getLocalIcon(), serverIconConfig.getServerIcon());
        }
    }

    // A negative A/B mode turns rotation off, and a config over its change limit stops it. Mode 0
    // switches on every call; other modes switch only when the current icon is overdue. The next
    // id comes from the config.
    private void updateLauncherIconRotating() {
        if (AbTestManager.getInstance().getIconChangeMode() < 0) {
            return;
        }
        IconConfigModel iconConfig = IconConfigModel.getModelFromSp("key_icon_config");
        if (iconConfig.isChangeAmountExceedLimit()) {
            return;
        }
        if (!IconConfigModel.isIconIdLegal(iconConfig.getServerIcon())
                || !IconConfigModel.isIconIdLegal(iconConfig.getLocalIcon())) {
            return;
        }
        CrashHelper.log("--changeLauncherIcon--changeIconInNewWay");
        if (AbTestManager.getInstance().getIconChangeMode() == 0
                || iconConfig.isIconOverdue()) {
            String nextIconIndex = iconConfig.getNextIconIndex();
            switchLauncherIcon(iconConfig, iconConfig.getLocalIcon(), nextIconIndex);
        }
    }

    // The id "0" maps to the base JumpActivity alias, and any other id N maps to JumpActivity_N.
    // For example, old "0" and new "2" disable JumpActivity and enable JumpActivity_2.
    // DONT_KILL_APP keeps the process running during the change.
    private void switchLauncherIcon(IconConfigModel iconConfig, String oldLocalIcon, String newLocalIcon) {
        CrashHelper.log("--changeLauncherIcon--doChangeIcon--begin--" + oldLocalIcon + "--" + newLocalIcon);
        PackageManager pm = getPackageManager();
        ComponentName oldActivityName = new ComponentName(this, "com.selvirel.video.qkdbase.activity.JumpActivity" + (TextUtils.equals(oldLocalIcon, "0") ? "" : "_" + oldLocalIcon));
        pm.setComponentEnabledSetting(oldActivityName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        ComponentName newActivityName = new ComponentName(this, "com.selvirel.video.qkdbase.activity.JumpActivity" + (TextUtils.equals(newLocalIcon, "0") ? "" : "_" + newLocalIcon));
        pm.setComponentEnabledSetting(newActivityName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        ReportUtil.reportIconChange(new ReportInfo().setType(newLocalIcon));

        // Stores the new local id, the time and the incremented count. The next rotation compares
        // against this icon, and the overdue and limit checks use the new values.
        iconConfig.setLocalIcon(newLocalIcon);
        iconConfig.setLastChangeIconTimeStamp(System.currentTimeMillis());
        iconConfig.increaseUsedAmount();
        iconConfig.saveModelToSp("key_icon_config");
        CrashHelper.log("--changeLauncherIcon--doChangeIcon--end--" + oldLocalIcon + "--" + newLocalIcon);
    }

    /**
     * 释放资源
     */
    private void releaseResources() {

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Swipe-to-go-back is turned off for this screen.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Pending posts on both handlers are removed and the handlers nulled, so delayed runnables
        // do not touch this activity after it is destroyed.
        if (versionCheckPresenter != null) {
            versionCheckPresenter.onDestroy();
        }
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (!ListUtils.isEmpty(fragments)) {
                fragments.clear();
            }
            fragmentManager = null;
        }
        // Set to true so showSessionTimeoutDialog creates no dialog from here on.
        sessionTimeoutShowing.set(true);
        MainTabIntroManager.getInstance().release();
        BottomTabManager.getInstance().onDestroy();
        AdManager2.getInstance().release();
        NetworkUtil.release();
        ShareEnableManager.getInstance().release();
        ColdStartCacheManager.getInstance().release();
        PushHelper.getInstance().resetPermanentNotificationStatus();
        if (screenShotListener != null) {
            screenShotListener.stopListen();
        }
        // Pending statistics are flushed before the activity goes away.
        StatisticsUtil.flush();
        if (activityRef != null) activityRef.clear();
        ColdStartManager.getInstance().release();
        CpcAdPlayerManager.getInstance().release();
        releaseResources();
        // super.onDestroy runs last, after all managers have been released.
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent first lets the callback and checkIntentTab read the new extras
        // through getIntent().
        setIntent(intent);
        if (newIntentCallback != null) {
            newIntentCallback.onIntentUpdated(intent);
        }
        // Only the "type" extra moves the bar here. extra_main_tab_index is read only in
        // onInitData.
        checkIntentTab(true);
    }

    public void setNewIntentCallback(NewIntentCallback newIntentCallback) {
        this.newIntentCallback = newIntentCallback;
    }

    @Override
    public boolean onItemClickIntercept(BottomTabType tabType) {
        // Returning false lets the click through. HOME is always allowed, and every other tab is
        // allowed once the user is logged in.
        if (tabType == BottomTabType.HOME || AccountUtil.getInstance().isLogin()) {
            return false;
        }
        String from;
        // For a guest, the tab's ordinal picks the "from" code for the report and login route.
        // Reordering BottomTabType changes these codes. Ordinals outside 1 to 4 are blocked
        // without opening the login page.
        switch (tabType.ordinal()) {
            case 1:
                from = "51";
                break;
            case 2:
                from = "52";
                break;
            case 3:
                from = "50";
                break;
            case 4:
                from = "53";
                break;
            default:
                return true;
        }
        ReportUtil.reportLoginGuide(new ReportInfo().setFrom(from));
        Router.build("qkan://app/account_login")
                .with("from", from)
                .go(ContextUtil.getContext());
        return true;
    }

    @Override
    public void onTabClick(BottomTabType tabType) {
        // CheckTabEvent is posted before the switch, so subscribers handle it while the old
        // fragment is still shown.
        EventBus.getDefault().post(new CheckTabEvent(tabType));
        switchTab(tabType, true, false);
        switch (tabType) {
            case PERSON:
                BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.GONE);
                RedDotManager.getInstance().clearPersonDot();
                break;
            case CHAT:
                // The report tells which hint the CHAT tab had: a pop takes priority over a red
                // dot, and with neither nothing is reported. The custom icon is then cleared by
                // passing an empty string.
                boolean isPopShow = BottomTabManager.getInstance().isPopShow(tabType);
                boolean isRedShow = BottomTabManager.getInstance().isRedDotShow(tabType);
                if (isPopShow) {
                    ReportUtil.reportImTip(new ReportInfo().setFrom("6").setType("3").setAction("2"));
                } else if (isRedShow) {
                    ReportUtil.reportImTip(new ReportInfo().setFrom("6").setType("1").setAction("2"));
                }
                BottomTabManager.getInstance().setCustomIcon(BottomTabType.CHAT, "");
                MainTabIntroManager.getInstance().hideSocialGuide();
                break;
            case LIVE:
                MainTabIntroManager.getInstance().hideBottomLiveGuide();
                break;
        }
        // The top live guide is hidden on every tab click except CHAT.
        if (tabType != BottomTabType.CHAT) {
            MainTabIntroManager.getInstance().hideTopLiveGuide();
        }
    }

    @Override
    public void onRepeatClick(BottomTabType tabType) {
        // A repeat tap on HOME resets its dot, bubble and tip. Every tab then posts LoadTabEvent
        // so its fragment reloads.
        switch (tabType) {
            case HOME:
                RedDotManager.getInstance().resetHomeDot();
                RedDotManager.getInstance().resetHomeBubble();
                RedDotManager.getInstance().resetHomeTip();
                break;
            default:
                break;
        }
        EventBus.getDefault().post(new LoadTabEvent(tabType));
    }

    private void switchTab(BottomTabType tabType, boolean showPostCard, boolean isIntent) {
        // The tab-choosing extras are removed first, so a later checkIntentTab or onInitData does
        // not switch again. The bundle taken afterwards lacks these two keys.
        getIntent().removeExtra("type");
        getIntent().removeExtra("extra_main_tab_index");
        currentTabType = tabType;
        Bundle bundle = getIntent().getExtras();
        String fragmentTag;
        Fragment targetFragment = null;
        switch (tabType) {
            case HOME:
                ScreenShotUtil.getInstance().setPage(ScreenShotUtil.Page.HOME);
                reportMenuClick("1");
                fragmentTag = fragmentVideoTag;
                targetFragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (targetFragment == null) {
                    targetFragment = createFragment("qkan://app/fragment/video_fragment", null);
                }
                BottomTabManager.getInstance().setIsOtherTabFirstInit(false);
                // HOME gets the intent extras as arguments only on the first switch from
                // initAfterSetup, where isIntent is true.
                if (isIntent && targetFragment != null) {
                    targetFragment.setArguments(getIntent() != null ? getIntent().getExtras() : null);
                }
                break;
            case SOCIAL:
                ScreenShotUtil.getInstance().setPage(ScreenShotUtil.Page.SOCIAL);
                // Leaving HOME for any other tab saves the video history first.
                VideoHistoryManager.getInstance().save();
                reportMenuClick("7");
                fragmentTag = socialMenuFragmentTag;
                targetFragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (targetFragment == null) {
                    targetFragment = createFragment("qkan://app/fragment/social_menu_fragment", null);
                    // The first-init flag is true only when the fragment had to be created, which
                    // tells BottomTabManager it is the tab's first open.
                    BottomTabManager.getInstance().setIsOtherTabFirstInit(true);
                } else {
                    BottomTabManager.getInstance().setIsOtherTabFirstInit(false);
                }
                // When the intent has extras, SOCIAL's arguments are replaced with them, and then
                // the jump flags are removed, so a plaza or IM jump happens once. Without extras,
                // or without a fragment, the flags are left in the intent.
                if (bundle != null && targetFragment != null) {
                    Bundle argumentBundle = targetFragment.getArguments();
                    if (argumentBundle != null) {
                        argumentBundle.clear();
                        argumentBundle.putAll(bundle);
                    } else {
                        targetFragment.setArguments(bundle);
                    }
                    getIntent().removeExtra("extra_social_should_jump_to_plaza");
                    getIntent().removeExtra("extra_social_should_jump_to_im");
                    getIntent().removeExtra("type");
                }
                break;
            case CHAT:
                ScreenShotUtil.getInstance().setPage(ScreenShotUtil.Page.CHAT);
                VideoHistoryManager.getInstance().save();
                reportMenuClick("8");
                fragmentTag = fragmentChatTag;
                targetFragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (targetFragment == null) {
                    targetFragment = createFragment("qkan://app/fragment/chat_fragment", null);
                    BottomTabManager.getInstance().setIsOtherTabFirstInit(true);
                }else {
                    BottomTabManager.getInstance().setIsOtherTabFirstInit(false);
                }
                // CHAT follows the same pattern as SOCIAL but removes only the IM jump flag and
                // "type".
                if (bundle != null && targetFragment != null) {
                    Bundle argumentBundle = targetFragment.getArguments();
                    if (argumentBundle != null) {
                        argumentBundle.clear();
                        argumentBundle.putAll(bundle);
                    } else {
                        targetFragment.setArguments(bundle);                    }
                    getIntent().removeExtra("extra_social_should_jump_to_im");
                    getIntent().removeExtra("type");
                }
                break;
            case PERSON:
                ScreenShotUtil.getInstance().setPage(ScreenShotUtil.Page.PERSON);
                VideoHistoryManager.getInstance().save();
                reportMenuClick("3");
                fragmentTag = fragmentPersonTag;
                targetFragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (targetFragment == null) {
                    targetFragment = createFragment("qkan://app/fragment/person_fragment", null);
                    BottomTabManager.getInstance().setIsOtherTabFirstInit(true);
                }else {
                    BottomTabManager.getInstance().setIsOtherTabFirstInit(false);
                }
                // PERSON receives no intent arguments; opening it only marks its intro as shown.
                MainTabIntroManager.getInstance().markPersonTabIntroShown();
                break;
            case LIVE:
                ScreenShotUtil.getInstance().setPage(ScreenShotUtil.Page.LIVE);
                VideoHistoryManager.getInstance().save();
                reportMenuClick("4");
                fragmentTag = fragmentLiveTag;
                targetFragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (targetFragment == null) {
                    // The live fragment comes from the plugin manager instead of the router. The
                    // plugin is initialised and given its entry source on every switch to LIVE.
                    targetFragment = QttLiveManager.getInstance().getLiveFragment(606);
                    BottomTabManager.getInstance().setIsOtherTabFirstInit(true);
                }else {
                    BottomTabManager.getInstance().setIsOtherTabFirstInit(false);
                }
                QttLiveManager.getInstance().initOnCreate();
                QttLiveManager.getInstance().setEnterPluginFrom(606);
                break;
            default:
                // An unknown tab leaves both the tag and the fragment null, so only the hiding
                // below takes effect.
                fragmentTag = null;
        }
        // Every tab fragment is hidden first, then the target is added under its tag or shown.
        // The add is committed at once, so a second switch before the looper runs finds the tab by
        // its tag; allowing state loss lets a switch after onSaveInstanceState proceed.
        hideAllFragments();
        if (targetFragment != null && !targetFragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.main_fragment_container, targetFragment, fragmentTag).commitNowAllowingStateLoss();
        } else if (targetFragment != null) {
            fragmentManager.beginTransaction().show(targetFragment).commitAllowingStateLoss();
        }
        // A post card is shown only when the switch came from a click or the first setup, and
        // never from showTab.
        showTabPostCard(tabType, showPostCard);
    }

    private void showTabPostCard(BottomTabType tabType, boolean showPostCard) {
        // Only PERSON and HOME can show a card, and HOME only after the first-launch guide flag is
        // set. Other tabs show nothing.
        if (!showPostCard) {
            return;
        }
        String postCardKey = null;
        switch (tabType) {
            case PERSON:
                postCardKey = "PersonFragment";
                break;
            case HOME:
                if (SpUtil.getBoolean("key_show_first_guide")) {
                    postCardKey = "Home";
                }
                break;
        }
        if (!TextUtils.isEmpty(postCardKey)) {
            PostCardManager.getInstance().show(this, postCardKey);
        }
    }

    // Each fragment found is hidden in its own asynchronous transaction. Tags never added return
    // null and are skipped. Hiding, rather than removing, keeps each fragment's state for the next
    // switch.
    private void hideAllFragments() {
        Fragment fragmentVideo = fragmentManager.findFragmentByTag(fragmentVideoTag);
        Fragment fragmentCarefully = fragmentManager.findFragmentByTag(fragmentCarefullyTag);
        Fragment fragmentSmallVideo = fragmentManager.findFragmentByTag(fragmentSmallVideoTag);
        Fragment fragmentPerson = fragmentManager.findFragmentByTag(fragmentPersonTag);
        Fragment fragmentDetail = fragmentManager.findFragmentByTag(fragmentDetailTag);
        Fragment fragmentDetailFeed = fragmentManager.findFragmentByTag(fragmentDetailFeedTag);
        Fragment mFragmentSocialMenu = fragmentManager.findFragmentByTag(socialMenuFragmentTag);
        Fragment mFragmentLive = fragmentManager.findFragmentByTag(fragmentLiveTag);
        Fragment fragmentChat = fragmentManager.findFragmentByTag(fragmentChatTag);

        if (fragmentVideo != null) {
            fragmentManager.beginTransaction().hide(fragmentVideo).commitAllowingStateLoss();
        }
        if (fragmentCarefully != null) {
            fragmentManager.beginTransaction().hide(fragmentCarefully).commitAllowingStateLoss();
        }
        if (fragmentSmallVideo != null) {
            fragmentManager.beginTransaction().hide(fragmentSmallVideo).commitAllowingStateLoss();
        }
        if (fragmentPerson != null) {
            fragmentManager.beginTransaction().hide(fragmentPerson).commitAllowingStateLoss();
        }
        if (mFragmentSocialMenu != null) {
            fragmentManager.beginTransaction().hide(mFragmentSocialMenu).commitAllowingStateLoss();
        }
        if (fragmentDetailFeed != null) {
            fragmentManager.beginTransaction().hide(fragmentDetailFeed).commitAllowingStateLoss();
        }
        if (fragmentDetail != null && fragmentManager != null) {
            fragmentManager.beginTransaction().hide(fragmentDetail).commitAllowingStateLoss();
        }
        if (mFragmentLive != null) {
            fragmentManager.beginTransaction().hide(mFragmentLive).commitAllowingStateLoss();
        }
        if (fragmentChat != null) {
            fragmentManager.beginTransaction().hide(fragmentChat).commitAllowingStateLoss();
        }
    }

    private Fragment createFragment(String uri, Bundle bundle) {
        // Builds the fragment through the router with the bundle as extras when present. The
        // result is cast to a support Fragment, so the route must produce one.
        IRouter router = Router.build(uri);
        if (bundle != null) {
            router.with(bundle);
        }
        return (Fragment) router.getFragment(MainActivity.this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus change posts an event and schedules the live login check 1 s later. Repeated
        // focus changes schedule repeated checks.
        EventBus.getDefault().post(new WindowFocusChangedEvent(hasFocus));
        if (weakHandler != null) {
            weakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    QttLiveManager.getInstance().loginIfNeeded();
                }
            }, 1000L);
        }
    }

    // 版本更新检查
    @Override
    public void onVersionCheckSuccess(VersionCheckBody checkBodyEntity) {
        // A null body changes nothing. A version the user chose to ignore shows the "Home" post
        // card instead of an update prompt.
        if (checkBodyEntity == null) {
            return;
        }
        if (isVersionIgnored(checkBodyEntity)) {
            PostCardManager.getInstance().show(MainActivity.this, "Home");
        } else {
            if (updateApkManager != null) {
                updateApkManager.checkUpdate(checkBodyEntity, this);
            }
        }
    }

    @Override
    public void onUpdateCheckSuccess() {

    }

    @Override
    public void onUpdateCheckNoNeed() {

    }

    /**
     * 版本更新失败
     */
    @Override
    public void onUpdateFailed() {
        ToastUtil.show(R.string.downloading_file_failed);
        // The presenter was created in onInitView. onVersionCheckDone runs only when the presenter
        // reports that no check has completed.
        if (!versionCheckPresenter.hasChecked()) {
            onVersionCheckDone();
        }
    }

    /**
     * 显示版本更新失败
     */
    @Override
    public void onUpdateDownloadFailed() {
        // Handled the same way as onUpdateFailed: a toast, then onVersionCheckDone only if no
        // check has completed.
        ToastUtil.show(R.string.downloading_file_failed);
        if (!versionCheckPresenter.hasChecked()) {
            onVersionCheckDone();
        }
    }

    // Gray releases compare the stored ignored version to the body's version; others compare a
    // stored operate count. Stored 120 ignores version 120 but not 121. Both defaults are 0, so
    // nothing is ignored until a value is stored, unless the body's value is 0 or less.
    private boolean isVersionIgnored(@NonNull VersionCheckBody versionCheckBody) {
        if (versionCheckBody.isVersionGray()){
            return SpUtil.get("key_version_ignore_gray", 0) >= versionCheckBody.getVersion();
        }else{
            return SpUtil.get("key_version_ignore_operate", 0L) >= versionCheckBody.getOperateCountLong();
        }
    }

    public void setBackPressedCallback(BackPressedCallback backPressedCallback) {
        this.backPressedCallback = backPressedCallback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled BACK returns true, so super only sees BACK when the code below throws.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            try {
                if (backPressedCallback != null) {
                    if (backPressedCallback.onBackPressed()) {
                        return true;
                    }
                }

                // Back presses are swallowed while the activity reference is missing or cleared.
                if (activityRef == null || activityRef.get() == null) {
                    return true;
                }
                long currentTimeStamp = System.currentTimeMillis();
                // A press more than 2000 ms after the recorded one starts a new window: it reloads
                // the current tab and shows a card or a toast. A press at 10,000 then 11,500 ms
                // takes the else path; 10,000 then 12,500 ms starts a new window.
                if (currentTimeStamp - lastBackPressTime > 2 * 1000) {
                    lastBackPressTime = System.currentTimeMillis();
                    EventBus.getDefault().post(new LoadTabEvent(currentTabType));

                    // The card is tried at most once per 24 h (86,400,000 ms), measured with
                    // LocaleTimeTask's time. The stamp is written only when the card shows;
                    // otherwise the "press again" toast appears.
                    long showTs = SpUtil.get("key_app_back_timestamp", 0L);
                    // 距离上次超过24小时
                    if (LocaleTimeTask.getInstance().getCurrentTime() >= showTs + 24 * 60 * 60 * 1000) {
                        boolean isPostSuccess = PostCardManager.getInstance().tryShow(this, "main_back");
                        if (isPostSuccess) {
                            SpUtil.put("key_app_back_timestamp", LocaleTimeTask.getInstance().getCurrentTime());
                        } else {
                            MsgUtilsWrapper.showToast(this, "再按一次退出");
                        }
                    } else {
                        MsgUtilsWrapper.showToast(this, "再按一次退出");
                    }
                } else {
                    // A second press inside the window clears the app's dialogs and tasks.
                    AppDataUtil.clearDialogsAndTasks();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent personDotEvent) {
        // A removal event hides the dot and records it as not shown. Any other event can only show
        // it: when the dot is enabled, a positive message count or any of the collect, offline or
        // bookshelf flags shows it.
        if (personDotEvent.isRemoveTabRedDot()) {
            BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.GONE);
            RedDotManager.getInstance().setPersonDotShown(false);
        } else {
            if (RedDotManager.getInstance().isPersonDotEnabled()) {
                HeartModel model = personDotEvent.getmHeartModel();
                HeartModel.RedSpotEntity redSpotEntity;
                redSpotEntity = model.getRedSpot();
                int commentSize = redSpotEntity.getMessage();
                boolean isHasCollectTask = redSpotEntity.isCollect();
                boolean isHasOfflineTask = redSpotEntity.isOffline();
                boolean isHasBookTask = redSpotEntity.isBookshelf();
                if (commentSize > 0 || isHasCollectTask || isHasOfflineTask || isHasBookTask) {
                    RedDotManager.getInstance().setPersonDotShown(true);
                    BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.VISIBLE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoveDetail(RemoveVideoDetailEvent event) {
        // Only acts in detail mode. It drops the back callback and returns to HOME, whatever tab
        // was showing before the detail view opened.
        if (inDetailMode) {
            backPressedCallback = null;
            showTab(BottomTabType.HOME);
        }
    }

    public boolean isDetailShowing() {
        return inDetailMode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToastEvent(TaskToastEvent event) {
        String toastMessage = event.getToastMessage();
        // Empty or null messages are ignored.
        if (TextUtils.isEmpty(toastMessage)) {
            return;
        }
        MsgUtilsWrapper.showToast(this, toastMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadFinishEvent event) {
        // Loading finished, so the bar's running animation is cancelled.
        BottomTabManager.getInstance().cancelAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBSessionTimeOutEvent event) {
        // Handles at most one timeout per 30 s of elapsedRealtime. A timeout at 40,000 ms followed
        // by one at 60,000 ms is ignored; one at 71,000 ms is handled. The dialog is shown before
        // the logout.
        if (SystemClock.elapsedRealtime() - lastSessionTimeoutTime > 30 * 1000) {
            showSessionTimeoutDialog();
            AppDataUtil.logout(0);
            lastSessionTimeoutTime = SystemClock.elapsedRealtime();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialEvent event) {
        // Only type 220 acts. The plaza jump flag is put into the intent before checkBottomTab, so
        // it is in the extras if the check leads to switchTab, which passes it to the social
        // fragment and then removes it.
        if (event.type == 220) {
            currentTabType = BottomTabType.SOCIAL;
            if (getIntent() != null) {
                getIntent().putExtra("extra_social_should_jump_to_plaza", true);
            }
            BottomTabManager.getInstance().checkBottomTab(currentTabType);
        }
    }

    private void showSessionTimeoutDialog() {
        if (isFinishing()) {
            return;
        }
        // The flag is set after showDialog and cleared on dismiss. Confirming opens the login page
        // with from "44" and finishes this activity; cancel only closes the dialog.
        if (!sessionTimeoutShowing.get()) {
            SessionTimeoutAlertDialog dialog = new SessionTimeoutAlertDialog(this);
            dialog.setmConfirmListener(view -> {
                if (!ClickUtil.isFastDoubleClick()) {
                    Router.build("qkan://app/account_login")
                            .with("from", "44")
                            .go(MainActivity.this);
                    MainActivity.this.finish();
                }
            });
            dialog.setmCancelListener(view -> {

            });
            dialog.setOnDismissListener(dialog1 -> {
                sessionTimeoutShowing.set(false);
            });
            DialogManager.showDialog(context, dialog);
            sessionTimeoutShowing.set(true);
        }
    }

    private void reportMenuClick(String menuKey) {
        // Reports event 119 with the tab's menu key.
        Report.report(119, ReportParam.create("menu_key", menuKey).build());
    }

    @Override
    public void reloadCurrentTab() {
        // Reloads without the option that the boolean passed to the inherited reload selects.
        reload(false);
    }

    private void checkIntentTab(boolean isTab) {
        if (getIntent() != null) {
            String extra = getIntent().getStringExtra("type");
            // Only the "type" extra is read. An absent or empty value, or a call with isTab false,
            // leaves the bar unchanged.
            if (TextUtils.isEmpty(extra)) {
                return;
            }
            if (isTab && mBottomTabBar != null) {
                BottomTabType type = BottomTabType.HOME;
                // Only these four values change the tab here. Any other non-empty type selects
                // HOME.
                switch (extra) {
                    case "social_menu_fragment":
                        type = BottomTabType.SOCIAL;
                        break;
                    case "person":
                        type = BottomTabType.PERSON;
                        break;
                    case "chat":
                        type = BottomTabType.CHAT;
                        break;
                    case "qtt_live":
                        type = BottomTabType.LIVE;
                        break;
                }
                // Selecting the tab in the bar is how the fragment switch is requested here.
                BottomTabManager.getInstance().checkBottomTab(type);
            }
        }
    }

    public View getPersonTabView() {
        return BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON);
    }

    @Override
    public void onSplashFinished(boolean isSkip) {
        // A skipped splash shows no card. A splash that ran to the end shows the "Home" post card.
        if (isSkip) {
            return;
        }
        PostCardManager.getInstance().show(this, "Home");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LockScreenAmountUtil.saveAmount();
        VideoHistoryManager.getInstance().save();
        // Recorded after the saves so onResume can measure how long the screen was stopped.
        lastStopTime = SystemClock.elapsedRealtime();
        MainTabIntroManager.getInstance().resetGuides();

        if (splashHelper != null) {
            // The splash ad is skipped when the screen stops, so it does not continue on return.
            splashHelper.skipSplashAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume task runs only if the helper reports it has not started, so it does not
        // repeat on later resumes.
        if (!AppInitializeHelper.getInstance().isResumeTaskStarted()) {
            AppInitializeHelper.getInstance().runResumeTask();
        }
        // 超过设定时间刷新
        if (lastStopTime != 0 && SystemClock.elapsedRealtime() - lastStopTime >= refreshIntervalMs) {
            // For example, a stop at 1,000,000 ms and a resume at 2,900,000 ms differ by 1,900,000
            // ms, which is at least 1,800,000 ms, so the tab reloads.
            EventBus.getDefault().post(new LoadTabEvent(currentTabType));
        }
        // Reset on every resume, so the next interval also counts from this resume.
        lastStopTime = SystemClock.elapsedRealtime();
        if (AbTestManager.getInstance().isImNotifyDialogEnabled()) {
            if (MainTabIntroManager.getInstance().isImPushPermissionUnset()
                    && !PushHelper.getInstance().isNotificationEnabled(this)) {
                // Stored as false before the dialog shows, so the "unset" state is left and the
                // dialog does not repeat on later resumes.
                MainTabIntroManager.getInstance().setImPushPermission(false);
                showImNotifyPermissionDialog();
            }
        }
        updateImBubble();
        if (handler == null) {
            handler = new Handler();
        }
        // The delayed check runs 2 s after every resume, not just the first.
        handler.postDelayed(() -> runDelayedCheck(), 2 * 1000);
        SpeechPlayManager.getInstance().init();

        if (!delayedInitDone) {
            delayedInitDone = true;
            handler.postDelayed(() -> {
                DomainManager.getInstance().startCheck(true);
                ReportUtil.flush();
                ReportUtil.reportImConfig(new ReportInfo().setAction("1")
                        .setIsOpen(AbTestManager.getInstance().isImEnabled()? "1" : "2")
                        .setIsImWithOutLogin(String.valueOf(AbTestManager.getInstance().getImWithoutLogin()))
                        .setImKeyEnable(String.valueOf(AbTestManager.getInstance().getImKeyEnable()))
                        .setIsYqLive(AbTestManager.getInstance().isYqLiveEnabled() ? "1" : "0"));
                // The listener exists only after the first resume plus 1.2 s. Screenshots taken
                // earlier are not handled.
                screenShotListener = ScreenShotListenManager.newInstance(this);
                screenShotListener.startListen();
                screenShotListener.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onScreenShot(Uri uri) {
                        if (screenShotListener == null) {
                            return;
                        }
                        // Any mode other than 1 handles the shot with argument 2 and no permission
                        // request. Mode 1 asks for permission and passes 1 if granted or 2 if
                        // denied.
                        if (AbTestManager.getInstance().getScreenShotMode() != 1) {
                            screenShotListener.handleScreenShot(uri, 2);
                            return;
                        }
                        requestPermission(new PermissionManager.OnPermissionListener() {
                            @Override
                            public void onGranted() {
                                screenShotListener.handleScreenShot(uri, 1);
                            }

                            @Override
                            public void onDenied() {
                                screenShotListener.handleScreenShot(uri, 2);
                                ScreenShotUtil.Page page = ScreenShotUtil.getInstance().getPage();
                                if (page == null) {
                                    return;
                                }
                                // Denied permission is reported only for the HOME and
                                // SMALL_VIDEO_FEED pages; other pages report nothing.
                                switch (page) {
                                    case HOME:
                                    ReportUtil.reportScreenShotPermission(new ReportInfo().setResult("2").setPage("1"));
                                        break;
                                    case SMALL_VIDEO_FEED:
                                        ReportUtil.reportScreenShotPermission(new ReportInfo().setResult("2").setPage("2"));
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onScreenShotPath(String path) {

                    }
                });
            }, 1200L);
        }

        PushHelper.getInstance().setPushAlias();

        // While LIVE is the current tab, the plugin's entry source is set again on each resume.
        if (currentTabType == BottomTabType.LIVE) {
            QttLiveManager.getInstance().setEnterPluginFrom(606);
        }
        TimeConsumingHelper.getInstance().end("MainActivity_onResume");
        // Ends the app-wide timer as well as the timer begun in onCreate.
        TimeConsumingHelper.getInstance().end("App");
    }

    private void showImNotifyPermissionDialog() {
        ImNotifyPermissionAlertDialog dialog = new ImNotifyPermissionAlertDialog(this);
        // Reported actions are "0" when shown, "1" on confirm and "2" on cancel. Closing the
        // dialog continues the startup popups with isAfterDialog true and posts the event with
        // type 1.
        dialog.setmConfirmListener(view -> {
            if (!ClickUtil.isFastDoubleClick()) {
                NotificationPageHelper.openNotificationSettings(context);
                ReportUtil.reportImNotifyDialog(new ReportInfo().setAction("1"));
            }
        });
        dialog.setmCancelListener(view -> {
            ReportUtil.reportImNotifyDialog(new ReportInfo().setAction("2"));
        });
        dialog.setOnDismissListener(dialog1 -> {
            showStartupPopups(true);
            EventBus.getDefault().post(new NotificationDialogEvent().type(1));
        });
        DialogManager.showDialog(context, dialog);
        ReportUtil.reportImNotifyDialog(new ReportInfo().setAction("0"));
    }

    private void updateImBubble() {
        // Does nothing while IM is off. With no thread info, the unread count is 0, the avatar is
        // null and the name and distance are empty, and the bubble is still updated with these
        // values.
        if (AbTestManager.getInstance().isImEnabled()) {
            int unReads = 0;
            String lastAvatar = null;
            String lastAvatarNickName = "";
            String lastAvatarDistance = "";
            ThreadMsgInfoModel threadMsgInfoModel = IMManager.getInstance().getThreadMsgInfo();
            if (threadMsgInfoModel != null) {
                unReads = threadMsgInfoModel.getUnReads();
                Author author = IMManager.getInstance().getAuthor(threadMsgInfoModel.getPeerId());
                if (author != null) {
                    lastAvatar = author.getAvatar();
                    lastAvatarNickName = author.getNickname();
                    lastAvatarDistance = author.getDistance();
                }
            }
            // Unread messages are reported only when the SOCIAL tab is not already showing its red
            // mark.
            if (unReads > 0 && !BottomTabManager.getInstance().isRedShow(BottomTabType.SOCIAL)) {
                ReportUtil.reportImTip(new ReportInfo().setFrom("5").setType("3").setAction("1"));
            }
            if (IMManager.debugEnabled) {
                SLog.d("IMManager", "main updateBottomTipImUnReads lastAvatar:" + lastAvatar + " unRead:" + unReads
                        + " nickName:" + lastAvatarNickName + " distance:" + lastAvatarDistance);
            }
            ImBubbleManager.getInstance().showBubbleFromImDetailed(lastAvatar, unReads, lastAvatarNickName, lastAvatarDistance);
        }
    }

    private void showStartupDialogs() {
        // When the notification dialog is due and notifications are off, the dialog is shown and
        // its dismissal continues the chain. Every other path posts type 2 and continues at once.
        if (AbTestManager.getInstance().isNotificationDialogEnabled()) { // 通知权限
            if (LastDateHelper.shouldShow("notification_show_time_stamp") && !PushHelper.getInstance().isNotificationEnabled(this)) {
                LastDateHelper.markShown("notification_show_time_stamp");
                showNotificationPermissionDialog();
            } else {
                EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                showStartupPopups(false);
            }
        } else if (AbTestManager.getInstance().isLockScreenDialogEnabled()) { // 锁屏保护
            // In the lock-screen branch, every path posts type 2 and continues the popups. When
            // the prompt is due, the config is positive and the switch is on, it is also marked
            // shown for today.
            if (!isLockScreenOpen()) {
                boolean settingSwitch = SpUtil.get("lock_screen", true);
                if (LastDateHelper.shouldShow("lock_screen_show_time_stamp") && AbTestManager.getInstance().getLockScreenConfig() > 0 && settingSwitch) {
                    LastDateHelper.markShown("lock_screen_show_time_stamp");
                    EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                    showStartupPopups(false);
                } else {
                    EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                    showStartupPopups(false);
                }
            } else {
                EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                showStartupPopups(false);
            }
        } else {
            EventBus.getDefault().post(new NotificationDialogEvent().type(2));
            showStartupPopups(false);
        }
        // Runs whether or not a dialog was shown, so it does not wait for the dialog's dismissal.
        finishStartupChecks();
    }

    private void finishStartupChecks() {
        // Clears the first-start flag, which lets updatePersonRedDot show the PERSON dot on later
        // checks.
        SpUtil.put("key_is_first_start", false);
        runDelayedCheck();
        PushHelper.getInstance().createPermanentNotification(7);
        // Reports whether notifications are on, with the stored app version; the version defaults
        // to 0.
        ReportUtil.reportNotifyStatus(new ReportInfo().setIsNotifyOpen(PushHelper.getInstance().isNotificationEnabled(this) ? "1" : "0")
                .setFromAppVersion(SpUtil.get("key_version_user_clicked", 0) + ""));
        reportLockScreenStatus();
        LockScreenAlertConfigModel lockScreenAlertConfigModel = LockScreenAlertConfigModel.getModelFromSp();
        lockScreenAlertConfigModel.updateCheckStatusTime();
    }

    private void reportLockScreenStatus() {
        boolean settingSwitch = SpUtil.get("lock_screen", true);
        LockScreenAlertConfigModel lockScreenAlertConfigModel = LockScreenAlertConfigModel.getModelFromSp();
        int status = 0;
        // Status mapping: config 0 or less gives 0; switch off gives 1; config status 3 gives 3,
        // or 4 if overdue; status 4 gives 5, or 6 if overdue; anything else gives 2.
        if (AbTestManager.getInstance().getLockScreenConfig() <= 0) {
            status = 0;
        }else {
            if (settingSwitch) {
                if (lockScreenAlertConfigModel.getConfigStatus() == 3) {
                    status = lockScreenAlertConfigModel.isGotoSettingStatusOverdue() ? 4 : 3;
                } else if (lockScreenAlertConfigModel.getConfigStatus() == 4) {
                    status = lockScreenAlertConfigModel.isOpenStatusOverdue() ? 6 : 5;
                } else {
                    status = 2;
                }
            } else {
                status = 1;
            }
        }
        ReportUtil.reportLockScreenConfig(new ReportInfo().setStatus(""+status));
    }

    private void showNotificationPermissionDialog() {
        // Tab intros are turned off even when the activity is finishing and no dialog appears.
        MainTabIntroManager.introEnabled = false;
        if (isFinishing()) {
            return;
        }
        NotificationPermissionAlertDialog dialog = new NotificationPermissionAlertDialog(this);
        // Reported actions are "0" when shown, "1" on confirm and "2" on cancel, all with from
        // "0". Dismissal continues the popups with isAfterDialog true and posts type 1.
        dialog.setmConfirmListener(view -> {
            if (!ClickUtil.isFastDoubleClick()) {
                NotificationPageHelper.openNotificationSettings(context);
                ReportUtil.reportNotificationDialog(new ReportInfo().setAction("1").setFrom("0"));
            }
        });
        dialog.setmCancelListener(view -> {
            ReportUtil.reportNotificationDialog(new ReportInfo().setAction("2").setFrom("0"));
        });
        dialog.setOnDismissListener(dialog1 -> {
            showStartupPopups(true);
            EventBus.getDefault().post(new NotificationDialogEvent().type(1));
        });
        DialogManager.showDialog(context, dialog);
        ReportUtil.reportNotificationDialog(new ReportInfo().setAction("0").setFrom("0"));
    }

    private boolean isLockScreenOpen() {
        // Reads the stored lock-screen config on each call.
        return LockScreenAlertConfigModel.getModelFromSp().isLockScreenOpen();
    }

    private void showStartupPopups(boolean isAfterDialog) {
        // The adolescent-mode dialog is the only popup. It leads on to the home guide or the
        // version check.
        showAdolescentModelDialog(isAfterDialog);
    }

    private void showHomeGuide(boolean isAfterDialog) {
        // Once the first-launch guide has been shown, later passes run a version check after 1.5
        // s. The first pass posts the guide event and sets the flag, so no version check runs on
        // that pass.
        if (SpUtil.getBoolean("key_show_first_guide")) {
            if (weakHandler == null) {
                weakHandler = new WeakHandler();
            }
            weakHandler.postDelayed(() -> versionCheckPresenter.checkVersion(0), 1500);
        } else {
            EventBus.getDefault().post(new HighLightEvent().type(3).data(isAfterDialog));
            PostCardManager.homeGuideShown = true;
            SpUtil.put("key_show_first_guide", true);
        }
    }

    private void showAdolescentModelDialog(boolean isAfterDialog) {
        boolean hasShownAdolescentModel = SpUtil.get("key_has_show_adolescent_model", true);
        int type = AbTestManager.getInstance().getAdolescentModelType();
        boolean isAdolescentModelOpen = SpUtil.get("key_is_adolescent_model_on", false);
        String checkOutPeriod = SpUtil.get("key_adolescent_model_checkou_peroid", "");
        // Because && binds tighter than ||, this reads: never shown (the default is true), or type
        // 1 with the mode off and not yet checked today. For example, shown before, type 1, mode
        // off and last checked yesterday shows it; checked today skips it.
        if (hasShownAdolescentModel || type == 1 && !isAdolescentModelOpen
                && !TextUtils.equals(checkOutPeriod, TimeStampUtils.getInstance().getDateString())) {
            // The dialog also needs the feature enabled and a logged-in user; otherwise the home
            // guide follows directly.
            if (AbTestManager.getInstance().isAdolescentModelEnabled() && AccountUtil.getInstance().isLogin()) {
                if (weakHandler == null) {
                    weakHandler = new WeakHandler();
                }
                weakHandler.postDelayed(() -> {
                    AdolescentModelAlertDialog modelAlertDialog = new AdolescentModelAlertDialog(this);
                    modelAlertDialog.setmGotoListener(view -> {
                        if (!ClickUtil.isFastDoubleClick()) {
                            Router.build("qkan://app/adolescent_model_home").go(this);
                            ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("3"));
                        }
                    });
                    modelAlertDialog.setmConfirmListener(view -> {
                        if (!ClickUtil.isFastDoubleClick()) {
                            ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("2"));
                        }
                    });
                    modelAlertDialog.setmCancelListener(view -> {
                        ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("1"));
                    });
                    modelAlertDialog.setmOnCancelListener(dialog -> {
                        ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("1"));
                    });
                    // Closing the dialog in any way continues to the home guide.
                    modelAlertDialog.setOnDismissListener(dialogInterface -> {
                        showHomeGuide(isAfterDialog);
                    });
                    DialogManager.showDialog(context, modelAlertDialog);
                    ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("0"));
                    // Marks it shown and stores today's date, so it returns only on another day
                    // when type 1 and the mode is off.
                    SpUtil.put("key_has_show_adolescent_model", false);
                    SpUtil.put("key_adolescent_model_checkou_peroid", TimeStampUtils.getInstance().getDateString());
                }, 1000);
            } else {
                showHomeGuide(isAfterDialog);
            }
        } else {
            showHomeGuide(isAfterDialog);
        }
    }

    private void initAfterSetup() {
        // Intros are enabled only when notifications are off and the notification dialog is due,
        // and showNotificationPermissionDialog later turns them off.
        MainTabIntroManager.introEnabled = !PushHelper.getInstance().isNotificationEnabled(this) && LastDateHelper.shouldShow("notification_show_time_stamp");
        // The first switch allows a post card and copies intent extras into HOME's arguments.
        switchTab(currentTabType, true, true);
        onTabShown();
        DebugLoggerHelper.log("--runContinue--");
        AdManager2.getInstance().init(this);
        // Starts the cold start with a null argument.
        ColdStartManager.getInstance().start((String)null);
        InitializeManager.init(new SoftReference<Activity>(this));
        if (AdolescentModelManager.getInstance().isEnabled()) {
            AdolescentModelManager.getInstance().check(MainActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            // Forwarded with both flags true so the manager finishes the request it started.
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, true, true);
        }
    }

    @Override
    protected void onLazyLoad() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
    }

    private static void prepareStatistics(Activity activity) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        // Set before the work and cleared at the end, so an event that arrives during processing
        // is dropped rather than run twice.
        if (coldStartRunning.get()) return;
        coldStartRunning.set(true);
        boolean isOpenIm = AbTestManager.getInstance().isImEnabled();

        //底部tab变化标记
        boolean isTabConfigChange = false;

        // Switches to the home-centre layout only once, when the A/B value turns on after
        // start-up. The rebuilt list is CHAT, SOCIAL, HOME, PERSON; a live tab added below then
        // comes after PERSON.
        if (!BottomTabManager.getInstance().isHomeNavigationCenter() && AbTestManager.getInstance().isHomeCenterEnabled()) {
            isTabConfigChange = true;
            BottomTabType.changeToHomeCenter();
            BottomTabManager.getInstance().setIsHomeNavigationCenter();
            BottomTabManager.getInstance().setBottomTab(this, mBottomTabBar)
                    .removeAllItem()
                    .addItem(BottomTabType.CHAT, false)
                    .addItem(BottomTabType.SOCIAL, false)
                    .addItem(BottomTabType.HOME, false)
                    .addItem(BottomTabType.PERSON, false)
                    .setDefaultPosition(BottomTabType.HOME);
        }

        // The live tab is added or removed to match plugin availability and its switch. CHAT is
        // handled below by the IM flag, so the default layout's CHAT tab is removed when IM is
        // off.
        if (QttLiveManager.getInstance().isLiveAvailable(false) && AbTestManager.getInstance().isLiveTabEnabled() && BottomTabManager.getInstance().getBottomTabItem(BottomTabType.LIVE) == null) {
            isTabConfigChange = true;
            BottomTabManager.getInstance().addItem(BottomTabType.LIVE, false);
        } else if ((!QttLiveManager.getInstance().isLiveAvailable(false) || !AbTestManager.getInstance().isLiveTabEnabled()) && BottomTabManager.getInstance().getBottomTabItem(BottomTabType.LIVE) != null) {
            isTabConfigChange = true;
            BottomTabManager.getInstance().removeItem(BottomTabType.LIVE);
        }
        if (isOpenIm && BottomTabManager.getInstance().getBottomTabItem(BottomTabType.CHAT) == null) {
            isTabConfigChange = true;
            BottomTabManager.getInstance().addItem(BottomTabType.CHAT, false);
        } else if (!isOpenIm && BottomTabManager.getInstance().getBottomTabItem(BottomTabType.CHAT) != null) {
            isTabConfigChange = true;
            BottomTabManager.getInstance().removeItem(BottomTabType.CHAT);
        }
        // The bar is re-initialised only when a tab was added, removed or reordered.
        if (isTabConfigChange) {
            BottomTabManager.getInstance().initialise();
        }

        if (isOpenIm) {
            IMManager.getInstance().setupReceivers();
        } else {
            IMManager.getInstance().closeIm();
        }
        updatePersonRedDot();
        EventBus.getDefault().post(ShowLockScreenTipEvent.newInstance());
        int popupType = AbTestManager.getInstance().getPermissionPopupInterval();
        // A negative interval skips the permission dialogs and finishes the checks at once. Zero
        // schedules the dialogs on every cold start. A positive value N shows them only after N
        // days; for N = 3 that is 259,200,000 ms.
        if (popupType < 0) {
            EventBus.getDefault().post(new NotificationDialogEvent().type(2));
            showStartupPopups(false);
            finishStartupChecks();
        } else if (popupType == 0) {
            weakHandler.postDelayed(() -> showStartupDialogs(), 1000);
        } else if (popupType > 0) {
            long dialogShowTimeStamp = SpUtil.get("key_dialog_mark_time", 0L);
            if (dialogShowTimeStamp == 0) {
                EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                showStartupPopups(false);
                finishStartupChecks();
                // On the first pass the stamp is written and the dialogs are skipped. The stamp is
                // written only in this branch, not when the dialogs later show.
                SpUtil.put("key_dialog_mark_time", System.currentTimeMillis());
            } else if (System.currentTimeMillis() - dialogShowTimeStamp > popupType * 24L * 60 * 60 * 1000) {
                // The 24L makes the multiplication long, so larger day counts do not overflow an
                // int; 30 days is 2,592,000,000 ms.
                weakHandler.postDelayed(() -> showStartupDialogs(), 1000);
            } else {
                EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                showStartupPopups(false);
                finishStartupChecks();
            }
        }

        prepareStatistics(this);
        KeepQAppLiveStrategyManager.getInstance().start(true);
        OperationNotifyManager.getInstance().check(this);

        if (AbTestManager.getInstance().isCloseReceiverEnabled()) {
            PushHelper.getInstance().registerCloseBroadcastReceiver();
        }

        if (handler == null) {
            handler = new Handler();
        }
        // The reported IM state is the value captured at the start of this event, not read again
        // after 1 s.
        handler.postDelayed(() -> {
            ReportUtil.reportImConfig(new ReportInfo().setAction("2")
                    .setIsOpen(isOpenIm? "1" : "2")
                    .setIsImWithOutLogin(String.valueOf(AbTestManager.getInstance().getImWithoutLogin()))
                    .setImKeyEnable(String.valueOf(AbTestManager.getInstance().getImKeyEnable()))
                    .setIsYqLive(AbTestManager.getInstance().isYqLiveEnabled() ? "1" : "0"));
        }, 1000);

        QttLiveManager.getInstance().setLiveEnabled();
        EventBus.getDefault().post(AdManagerEvent.newInstance(AdFloatManager.getInstance().getConfig()));
        RedDotManager.getInstance().updateDots();
        RedDotManager.getInstance().updateBubbles();

        EventBus.getDefault().post(HideLayoutEvent.newInstance(AbTestManager.getInstance().getHideLayoutConfig()));
        handler.postDelayed(() -> {
            // The live guide is shown when the data did not come from cache, or when the guide
            // flag was set at launch and the manager wants it. The LIVE item passed can be null
            // when there is no live tab.
            if (!ColdStartCacheManager.getInstance().isFromCache() || (showFirstGuide && MainTabIntroManager.getInstance().shouldShowBottomLiveGuide())) {
                MainTabIntroManager.getInstance().showBottomLiveGuide(MainActivity.this, BottomTabManager.getInstance().getBottomTabItem(BottomTabType.LIVE));
            }
        }, 1500);
        coldStartRunning.set(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeLikeGuideEvent(HomeLikeGuideEvent event) {
        // Only type 1 triggers the delayed live guide, and only when the manager wants it shown.
        if (event.type != 1) {
            return;
        }
        if (MainTabIntroManager.getInstance().shouldShowBottomLiveGuide()) {
            handler.postDelayed(() -> MainTabIntroManager.getInstance()
                    .showBottomLiveGuide(MainActivity.this, BottomTabManager.getInstance()
                            .getBottomTabItem(BottomTabType.LIVE)), 1500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Only types 1 and 0 are handled below; any other type does nothing.
        int type = event.type;
        // A guest sees only HOME (onItemClickIntercept): a sign-out leaves the other tabs for it.
        if (type == 1 && currentTabType != BottomTabType.HOME) BottomTabManager.getInstance().checkBottomTab(BottomTabType.HOME);
        // A sign-in while this screen runs signs the IM client in, as the cold start does for a member.
        if (type == 0) IMManager.getInstance().onUserLogin();
    }
}
