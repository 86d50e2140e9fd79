/*
 * Coordinates the host app's use of the live plugin. It initializes the SDK, keeps the live member
 * id and token in memory mirrored to SpUtil preferences, fetches a fresh token from the account
 * service when needed, and routes logins, logouts, pay results and room jumps through
 * CallQttLiveApiManager. Most plugin-facing methods return early when OSUtil.isLiveSupported is
 * false. initSdk must run before the plugin can report ready, which sets sdkLoaded;
 * isLiveAvailable combines that flag with two AB-test switches. Room jumps run loginIfNeeded
 * first, and a privacy dialog may be shown before the jump, with each outcome reported.
 */
package com.selvirel.video.qkdbase.qttlive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.qukan.plugin.log.ReportInject;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.model.QttLiveToken;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.model.LiveCustomConfigModel;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapperWithoutLifecycle;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.LivePermissionAlertDialog;
import com.valrotor.live.sdk.UquLive;
import com.valrotor.live.sdk.pages.VideoLiveContentFragment;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import statistic.QkdDataTrackerProvider;
import statistic.report.Report;
import statistic.report.ReportUtil;

public class QttLiveManager {

    /**
     * Holder idiom: the constructor, and with it the one-time read of plugin state and health
     * type, runs on the first getInstance call.
     */
    private static class QttLiveManagerHolder {
        private static final QttLiveManager instance = new QttLiveManager();
    }

    public static QttLiveManager getInstance() {
        return QttLiveManagerHolder.instance;
    }

    /**
     * Account-service failure code that, when fetchQttLiveToken is called with jumpBind true,
     * sends the user to the bind-telephone page.
     */
    private final int bindPhoneCode = -9012;
    /**
     * Sentinel meaning "not yet read from preferences"; getToken and getStoredMemberId replace it
     * with the stored value on first read. It differs from the cleared values ("" for the token,
     * "10000" for the member id), so a cleared value is not reloaded.
     */
    private final String defaultToken = "-1";

    private String token = defaultToken;
    private String memberId = defaultToken;
    /**
     * Assigned in the constructor and later only set to true, by onPluginReady; nothing in this
     * class sets it back to false.
     */
    private boolean sdkLoaded = false;
    /**
     * isHealthy treats 1 as healthy; the value is restored from preferences in the constructor and
     * copied into the custom config JSON.
     */
    private int healthType = 1;
    /**
     * Cached JSON of liveConfigModel, built lazily by generateCustomConfig and rebuilt by
     * setHealthType.
     */
    private String feedConfigJson;
    private LiveCustomConfigModel liveConfigModel;
    /**
     * Held so the token callbacks can destroy the presenter once a result arrives; each
     * fetchQttLiveToken call replaces it.
     */
    private AccountPresenter accountPresenter;

    private WeakHandler handler = new WeakHandler();

    public static final int CODE_601 = 601;
    public static final int CODE_602 = 602;
    public static final int CODE_603 = 603;
    public static final int CODE_604 = 604;
    public static final int CODE_605 = 605;
    public static final int CODE_606 = 606;
    public static final int CODE_607 = 607;
    public static final int CODE_608 = 608;
    public static final int CODE_609 = 609;
    public static final int CODE_610 = 610;
    public static final int CODE_611 = 611;
    public static final int CODE_612 = 612;
    public static final int CODE_613 = 613;


    private QttLiveManager() {
        // Without live support the flag stays false even if the plugin is loaded. Otherwise it is
        // true only if the handler exists and the plugin is already loaded at construction; a
        // plugin that loads later is caught by onPluginReady.
        if (!OSUtil.isLiveSupported()) {
            sdkLoaded = false;
        } else {
            sdkLoaded = CallQttLiveApiManager.getInstance().isAvailable() && UquLive.getInstance().isPluginLoaded();
        }
        healthType = SpUtil.getInt("key_is_app_health", 1);
    }

    /**
     * 初始化SDK
     */
    public void initSdk(boolean isDebug, String dtu, String deviceCode) {
        Log.d("QttLiveManager", "initQttLiveSdk isDebug:" + isDebug + " dtu:" + dtu + " deviceCode:" + deviceCode);
        if (!OSUtil.isLiveSupported()) {
            return;
        }
        // The QttLiveSdkBridgeImpl instance is how the plugin calls back into the host for flavor,
        // login state, token, feed config and the privacy dialog.
        UquLive.getInstance().initialize(ContextUtil.getApplication(), new QttLiveSdkBridgeImpl(), "24",isDebug,
                new UquLive.Callback() {

                    // The callback returns the values captured from initSdk's arguments: the debug
                    // flag, dtu as user id and deviceCode as token.
                    @Override
                    public boolean isEnabled() {
                        return isDebug;
                    }

                    @Override
                    public String getUserId() {
                        return dtu;
                    }

                    @Override
                    public String getToken() {
                        return deviceCode;
                    }

                    @Override
                    public void onPluginReady() {
                        DebugLoggerHelper.log("UquLive-- plugin loaded success");
                        // sdkLoaded is set and the SocialEvent is posted only when the IPC handler
                        // also exists; the delayed init report below is sent either way.
                        if (CallQttLiveApiManager.getInstance().isAvailable()){
                            sdkLoaded = true;
                            EventBus.getDefault().post(new SocialEvent().type(115));
                        }
                        if(handler == null){
                            handler = new WeakHandler();
                        }
                        // Reports SDK init action "1" two seconds after the plugin is ready,
                        // posted through the shared WeakHandler.
                        handler.postDelayed(() -> ReportUtil.reportLiveSdkInit(ReportInfo.newInstance().setAction("1")),2 * 1000);
                        DebugLoggerHelper.log("UquLive.ins().initialize--onLoaded--normal");
                    }
                },
                new ReportInject() {
                    @Override
                    public void report(Map<String, Object> map) {
                        if(handler == null){
                            handler = new WeakHandler();
                        }
                        // The plugin's map is changed in place, gaining the action and metric
                        // keys, and sent two seconds later; a null map sends nothing.
                        handler.postDelayed(() -> {
                            if(map != null){
                                map.put("action","4");
                                map.put("metric","900");
                                Report.report(10015,map);
                            }
                        },2 * 1000);
                        DebugLoggerHelper.log("UquLive.ins().initialize--report--normal");
                    }
                });
    }

    /**
     * A user counted as logged in whose stored member id is still the placeholder "10000" has no
     * live credentials, so a token is fetched without the bind-phone jump. In every other case the
     * stored member id and token go straight to the plugin, including for a logged-out user, whose
     * getMemberId is "10000" and so never matches the first branch.
     */
    public void loginIfNeeded() {
        DebugLoggerHelper.log("--hasLoginForQttLive()--" + QttLiveManager.getInstance().hasLogin() +
                "--getMemberIdForQttLive()--" + QttLiveManager.getInstance().getMemberId() +
                "--isYqLive()--" + QttLiveManager.getInstance().isYqLive() );
        if (QttLiveManager.getInstance().hasLogin() && TextUtils.equals(QttLiveManager.getInstance().getMemberId(), "10000")) {
            QttLiveManager.getInstance().fetchQttLiveToken(ContextUtil.getContext(), false);
        } else {
            QttLiveManager.getInstance().loginToLive(ContextUtil.getContext(), QttLiveManager.getInstance().getStoredMemberId(), QttLiveManager.getInstance().getToken());
        }
        DebugLoggerHelper.log("loginForQttLiveIfNeeded");
    }

    public void fetchQttLiveToken(Context context, boolean jumpBind) {
        // Does nothing unless both live AB switches are on. The request is asynchronous: the
        // anonymous view receives the result and releases the presenter on both success and
        // failure. Only a failure with bindPhoneCode while jumpBind is true opens the
        // bind-telephone page.
        if (AbTestManager.getInstance().isLiveEnabled() && AbTestManager.getInstance().isQttLiveEnabled()) {
            DebugLoggerHelper.log("loginToLive--get token--begin");
            AccountViewWrapperWithoutLifecycle view = new AccountViewWrapperWithoutLifecycle() {
                @Override
                public void getQttLiveTokenSuccess(QttLiveToken qttLiveToken) {
                    if (qttLiveToken == null) {
                        return;
                    }
                    // The plugin receives the values straight from the response; persisting them
                    // afterwards makes later getToken and getStoredMemberId calls return them.
                    loginToLive(context, qttLiveToken.getUquMemberId(), qttLiveToken.getToken());
                    setToken(qttLiveToken.getToken());
                    setMemberId(qttLiveToken.getUquMemberId());
                    accountPresenter.onDestroy();
                    // A non-empty telephone from the token response is copied into the saved user
                    // model.
                    if (!TextUtils.isEmpty(qttLiveToken.getTelephone())) {
                        UserModel data = AccountUtil.getInstance().getUserModel();
                        data.setTelephone(qttLiveToken.getTelephone());
                        AccountUtil.getInstance().setUserModel(data);
                    }
                    DebugLoggerHelper.log("loginToLive--getQttLiveTokenSuccess--memberId--" + qttLiveToken.getUquMemberId() + "--telephone--" + qttLiveToken.getTelephone());
                }


                @Override
                public void getQttLiveTokenFailed(int code, String msg) {
                    super.getQttLiveTokenFailed(code, msg);
                    accountPresenter.onDestroy();
                    if (jumpBind && code == bindPhoneCode) {
                        Router.build("qkan://app/bind_tel_for_qtt_live").go(ContextUtil.getContext());
                        DebugLoggerHelper.log("jumpToLoginForQttLive--goto bind telephone");
                    }
                }
            };
            accountPresenter = new AccountPresenter(view);
            accountPresenter.getQttLiveToken();
            DebugLoggerHelper.log("loginToLive--get token--end");
        }
    }

    public void loginToLive(Context context, String memberId, String token) {
        if (!OSUtil.isLiveSupported()) {
            return;
        }
        DebugLoggerHelper.log("loginToLive--login to qttlive");
        CallQttLiveApiManager.getInstance().loginToLive(context, memberId, token);
    }

    /**
     * After the plugin logout the token becomes "" and the member id "10000", so the next
     * loginIfNeeded for a logged-in user fetches a new token.
     */
    public void logout(Context context) {
        if (!OSUtil.isLiveSupported()) {
            return;
        }
        CallQttLiveApiManager.getInstance().loginOut(context);
        clearToken();
        resetMemberId();
    }

    public void handleWechatPay(int code) {
        if (!OSUtil.isLiveSupported()) {
            return;
        }
        CallQttLiveApiManager.getInstance().handleWechatPay(code);
    }

    public void initOnCreate() {
        if (!OSUtil.isLiveSupported()) {
            return;
        }
        CallQttLiveApiManager.getInstance().initAppOnCreate(null);
    }

    public void setEnterPluginFrom(int type) {
        if (!OSUtil.isLiveSupported()) {
            return;
        }
        CallQttLiveApiManager.getInstance().setEnterPluginFrom(type);
    }

    /**
     * Live login needs both an account login and a bound phone, so a logged-in user without a
     * phone counts as logged out here.
     */
    public boolean hasLogin() {
        return AccountUtil.getInstance().isLogin() && AccountUtil.getInstance().hasBindPhone();
    }

    /**
     * Anyone not counted as logged in gets the placeholder "10000", whatever member id is stored.
     */
    public String getMemberId() {
        if (hasLogin()) {
            return getStoredMemberId();
        }
        return "10000";
    }

    /**
     * The first read after startup replaces the "-1" sentinel with the stored token, or "" when
     * none is stored; later reads use the field.
     */
    public String getToken() {
        if (TextUtils.equals(token, defaultToken)) {
            token = SpUtil.getString("key_qtt_live_token", "");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        SpUtil.putString("key_qtt_live_token", this.token);
    }

    public void clearToken() {
        this.token = "";
        SpUtil.putString("key_qtt_live_token", "");
    }

    public String getStoredMemberId() {
        // Same lazy load as getToken, but the default for a missing preference is "10000".
        if (TextUtils.equals(memberId, defaultToken)) {
            memberId = SpUtil.getString("key_qtt_live_memberId", "10000");
        }
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
        SpUtil.putString("key_qtt_live_memberId", this.memberId);
        // The member id is also handed to the data tracker; resetMemberId clears it there.
        QkdDataTrackerProvider.setMemberId(this.memberId);
    }

    public void resetMemberId() {
        this.memberId = "10000";
        SpUtil.putString("key_qtt_live_memberId", "10000");
        QkdDataTrackerProvider.clearMemberId();
    }

    public void jumpToLogin() {
        if (!OSUtil.isLiveSupported()) {
            return;
        }
        DebugLoggerHelper.log("jumpToLoginForQttLive--begin");
        // Logged-out users are sent to the account login page. Logged-in users get their live
        // credentials cleared and a token fetched with jumpBind true, so a bind-phone failure
        // opens the bind-telephone page.
        if (!AccountUtil.getInstance().isLogin()) {
            Router.build("qkan://app/account_login")
                    .with("from", "42")
                    .go(ContextUtil.getContext());
            DebugLoggerHelper.log("jumpToLoginForQttLive--goto login");
        } else {
            clearToken();
            resetMemberId();
            fetchQttLiveToken(ContextUtil.getContext(), true);
            DebugLoggerHelper.log("jumpToLoginForQttLive--goto get token");
        }
        DebugLoggerHelper.log("jumpToLoginForQttLive--end");
    }

    public void showPrivacyDialogAndJump(String authorId, int from) {
        boolean needShowPrivacyDialog = false;
        // The dialog is offered only while key_sp_sync_info_alert_second (default 3) is at least 0
        // and key_sp_sync_info_alert (default 0) is not 1. With both defaults, on first use, it
        // shows whenever a top Activity exists and is not finishing.
        if (SpUtil.getInt("key_sp_sync_info_alert_second", 3) >= 0 && SpUtil.getInt("key_sp_sync_info_alert", 0) != 1) {
            Activity activity = ActivityTaskManager.getTopActivity();
            if (activity != null && !activity.isFinishing()) {
                LivePermissionAlertDialog dialog = new LivePermissionAlertDialog(activity);
                // Confirm stores flag 1 so later calls skip the dialog, then jumps. The action is
                // reported as "3" when the clicked view is tagged "auto", otherwise "2", and fast
                // double clicks are ignored so the jump is made only once.
                dialog.setmConfirmListener(v -> {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    SpUtil.putInt("key_sp_sync_info_alert", 1);
                    QttLiveManager.getInstance().jumpToQttLiveRoom(authorId, from);
                    ReportUtil.reportLivePrivacyDialog(ReportInfo.newInstance().setId(authorId).setFrom(from + "").setAction(v.getTag() != null && TextUtils.equals(v.getTag().toString(), "auto") ? "3" : "2"));
                });
                dialog.setmCancelListener(v -> ReportUtil.reportLivePrivacyDialog(ReportInfo.newInstance().setId(authorId).setFrom(from + "").setAction("1")));
                dialog.setOnDismissListener(dialog1 -> {
                });
                DialogManager.showDialog(activity, dialog);
                // Action "0" records that the dialog was shown; cancel reports "1" and does not
                // jump.
                ReportUtil.reportLivePrivacyDialog(ReportInfo.newInstance().setId(authorId).setFrom(from + "").setAction("0"));
                needShowPrivacyDialog = true;
            }
        }
        DebugLoggerHelper.log("--needShowPrivacyDialog--" + needShowPrivacyDialog);
        // With no dialog (already agreed, disabled by preference, or no usable Activity), the jump
        // happens at once.
        if (!needShowPrivacyDialog) {
            QttLiveManager.getInstance().jumpToQttLiveRoom(authorId, from);
        }
    }

    public void jumpToQttLiveRoom(String authorId, int from) {
        if (!OSUtil.isLiveSupported()) {
            return;
        }
        // An empty author id or a from of 0 drops the request with no report.
        if (TextUtils.isEmpty(authorId) || from == 0) {
            return;
        }
        QttLiveManager.getInstance().loginIfNeeded();
        // The 0 to 3 result from CallQttLiveApiManager is reported with the author id and source;
        // the bridge's enterRoomSuccess reports result 4 on the same event.
        int onJumpAction = CallQttLiveApiManager.getInstance().jumpToLiveRoom(authorId, from);
        ReportUtil.reportJumpToLiveRoom(new ReportInfo().setId(authorId).setFrom(String.valueOf(from)).setResult(String.valueOf(onJumpAction)));
        DebugLoggerHelper.log("jumpToQttLiveRoom--authorId--" + authorId);
    }

    /**
     * Without live support a plain empty Fragment is returned, so callers always get a fragment.
     * Otherwise credentials are pushed first, and the type goes into the arguments under "type".
     */
    public Fragment getLiveFragment(int type) {
        if (!OSUtil.isLiveSupported()) {
            return new Fragment();
        }
        loginIfNeeded();
        VideoLiveContentFragment fragment = new VideoLiveContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setLiveEnabled() {
        if (!OSUtil.isLiveSupported()) {
            return;
        }
        // startCloudPlugins gets false when both AB switches are on and true otherwise, with init
        // reports "0" and "2" respectively.
        if (AbTestManager.getInstance().isLiveEnabled() && AbTestManager.getInstance().isQttLiveEnabled()) {
            UquLive.getInstance().startCloudPlugins(false);
            ReportUtil.reportLiveSdkInit(ReportInfo.newInstance().setAction("0"));
        } else {
            UquLive.getInstance().startCloudPlugins(true);
            ReportUtil.reportLiveSdkInit(ReportInfo.newInstance().setAction("2"));
        }
    }

    public boolean isYqLive() {
        return isLiveAvailable(true);
    }

    /**
     * With needSdkLoaded false, only the AB switches count. Example: with both switches on and the
     * plugin not yet ready, isLiveAvailable(false) is true but isYqLive() is false.
     */
    public boolean isLiveAvailable(boolean needSdkLoaded) {
        return (AbTestManager.getInstance().isLiveEnabled() && AbTestManager.getInstance().isQttLiveEnabled()) && (!needSdkLoaded || QttLiveManager.getInstance().isSdkLoaded());
    }

    public boolean isSdkLoaded() {
        return sdkLoaded;
    }

    /**
     * Updates the field and rebuilds the cached JSON at once; this method does not write the value
     * to preferences.
     */
    public void setHealthType(int healthType) {
        this.healthType = healthType;
        ensureConfig();
        liveConfigModel.setHealthType(healthType + "");
        feedConfigJson = liveConfigModel.toJson();
    }

    private void ensureConfig() {
        if (liveConfigModel == null) {
            liveConfigModel = LiveCustomConfigModel.newInstance();
        }
    }

    public boolean isHealthy() {
        return healthType == 1;
    }

    /**
     * Builds the JSON once and caches it until setHealthType rebuilds it; the bridge's getFeedType
     * hands this string to the plugin.
     */
    public String generateCustomConfig() {
        if (TextUtils.isEmpty(feedConfigJson)) {
            ensureConfig();
            liveConfigModel.setHealthType(healthType + "");
            feedConfigJson = liveConfigModel.toJson();
        }
        DebugLoggerHelper.log("--generateCustomConfigForLive--" + feedConfigJson);
        return feedConfigJson;
    }
}
