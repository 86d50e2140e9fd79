/*
 * Runs a login screen that offers a WeChat path, a phone path that prefers a prefetched one-tap
 * number, and agreement links, and it records each step in statistics reports. initData starts the
 * phone-number prefetch and reads the launching intent into mFrom, mActivityId and the web and
 * bind fields. It then wires an AccountViewWrapper to an AccountPresenter, whose callbacks drive
 * onLoginSuccess, onLoginFailed and the mobile-binding result. A successful login saves the user,
 * posts a LoginOrLogoutEvent that onLoginOrLogoutEvent turns into opening the destData page,
 * routes to the main or profile page, and finishes the activity. Six quick taps on the first
 * agreement link open an environment-switching dialog.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.norvarel.qukan.web.api.model.ApiRequest;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.config.AppRestartManager;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.fastlogin.FastLoginService;
import com.selvirel.video.qkdbase.fastlogin.callback.FastLoginPhoneCallback;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.GlideImageLoader;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.widget.LoginVerification;
import com.selvirel.video.qkduser.widget.dialog.QuickLoginDialog;
import com.weiqi.slog.SLog;
import com.youth.banner.Banner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class LoginFragment extends BaseFragment {

    private static final String MODE_NORMAL = "normal";

    public static final String EXTRA_FROM = "from";

    /**
     * Used for mFrom when the intent has no "from" extra; a non-empty value is also sent as "from"
     * on the phone and WeChat routes.
     */
    private static final String DEFAULT_FROM_MODE = "43";

    /**
     * Server result codes that CODE_ROUTES maps to forced-binding pages; openRouteForCode looks
     * them up.
     */
    public static final int CODE_BIND_WECHAT = -502;
    public static final int CODE_BIND_TEL = -503;
    public static final int CODE_NEED_BIND = -519;

    /** SMS login type */
    public static final int LOGIN_TYPE_SMS = 2;
    /**
     * Any mLoginType other than LOGIN_TYPE_SMS is reported as type "1"; the SMS type is reported
     * as "0".
     */
    public static final int LOGIN_TYPE_OTHER = 3;

    public static final int CODE_FORGOT_PASSWORD = -105;
    public static final int CODE_FAST_LOGIN = -121;
    public static final int CODE_CONTACT_SERVICE = -122;

    /**
     * Together with CLICK_INTERVAL_MS this defines the hidden gesture: CLICK_TIMES taps must all
     * fall within CLICK_INTERVAL_MS of the latest tap.
     */
    private static final int CLICK_TIMES = 6;
    private static final int CLICK_INTERVAL_MS = 2000; // 2s

    private static final SparseArray<String> CODE_LABELS = new SparseArray<>();
    /**
     * Filled in the static block at the end of the class; a code with no entry makes
     * openRouteForCode return false.
     */
    public static final SparseArray<String> CODE_ROUTES = new SparseArray<>();

    private IAccountView mAccountView;
    private IAccountPresenter mAccountPresenter;

    /**
     * Server callbacks can arrive after the fragment is gone, so they first check this reference,
     * which onDestroy clears.
     */
    private SoftReference<Fragment> mSelfRef;

    private UserModel mUser;

    /**
     * The last number used for a captcha request or login; bindMobileSuccess writes it into the
     * cached user, and LoginVerification receives it.
     */
    private String mPhone;

    // Stats
    private int mLoginType;
    private ReportInfo mReportInfo;

    /**
     * Filled asynchronously by the prefetch in initData; the phone button offers the quick-login
     * dialog only when both this and mFastLoginOperator are non-empty.
     */
    private String mFastLoginPhone;
    private String mFastLoginOperator;
    /**
     * Set just before onLoginSuccess on the quick-login path, so the result is reported as type
     * "2" rather than by mLoginType.
     */
    private boolean mQuickLogin;

    private String mTempToken;
    private String mTempCode;
    /**
     * Carries extras into routed pages; loginWithPhone starts a fresh bundle holding the phone,
     * and openRouteForCode adds the web-related keys to it.
     */
    private Bundle mExtras;
    private boolean mLoginPending;

    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.fl_login_phone)
    FrameLayout mFlLoginPhone;
    @BindView(R.id.fl_login_wx)
    FrameLayout mFlLoginWx;

    private String mLoginJudge;
    private boolean mIsFromWeb;
    private String mWebTokenCallback;

    private String mPendingWebValue;
    private final String mReportSuffix = "1-";
    /**
     * Read from the intent; the values 2001 and 2002 switch doLogin to binding a mobile instead of
     * logging in, and make a successful bind finish the activity.
     */
    private int mBindByMember = 0;
    /**
     * Sliding windows of the last CLICK_TIMES tap times, oldest first, for the agreement-link
     * gesture and the city gesture.
     */
    private long[] mGuideClickTimes = new long[CLICK_TIMES];
    private long[] mDebugClickTimes = new long[CLICK_TIMES];
    private String mFrom = DEFAULT_FROM_MODE;
    private String mActivityId = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_new;
    }

    @Override
    protected void initData() {
        super.initData();
        // Asynchronous; until it calls back, the phone button falls through to the plain
        // phone-login route.
        FastLoginService.getInstance().prefetchPhone(mActivityRef.get(), new FastLoginPhoneCallback() {
            @Override
            public void onPhoneResult(String operator, int code, String message, String mobile) {
                DebugLoggerHelper.log("--FastLoginPhoneCallback--operator--" + operator + "--code--" + code + "--message--" + message + "--mobile--" + mobile);
                mFastLoginPhone = mobile;
                mFastLoginOperator = operator;
                //Stats
                if (!TextUtils.isEmpty(mobile)) {
                    ReportUtil.reportFastLoginPrefetch(ReportInfo.newInstance().setAction("0").setStatus("0").setType(operator));
                } else {
                    ReportUtil.reportFastLoginPrefetch(ReportInfo.newInstance().setAction("1").setStatus("0").setType(operator));
                }
            }
        });
        mReportInfo = new ReportInfo();
        if (mActivityRef.get() != null) {
            // Runs before the presenter exists, so mFrom, mActivityId and the bind mode are set
            // before any login can start.
            readIntentExtras(mActivityRef.get().getIntent());
        }
        mSelfRef = new SoftReference<Fragment>(this);
        // Each override first lets the wrapper's base behaviour run, then applies this screen's
        // handling.
        mAccountView = new AccountViewWrapper(this) {
            @Override
            public void loginSuccess(UserModel userModel) {
                super.loginSuccess(userModel);
                mUser = userModel;
                // The uid is stored before onLoginSuccess, which may still return early if the
                // fragment is gone or its context is null.
                AccountUtil.getInstance().setUid(mUser.getUid(), true);
                onLoginSuccess();
            }

            @Override
            public void loginFailed(int code, String message) {
                super.loginFailed(code, message);
                onLoginFailed(message);
            }

            @Override
            public void getSmsCaptchaSuccess(Response response) {
                super.getSmsCaptchaSuccess(response);
                if (mSelfRef == null || mSelfRef.get() == null) {
                    return;
                }
                // A non-zero code on the success callback produces no toast and no further step.
                if (response.getCode() == 0) {
                    MsgUtilsWrapper.showToast(mActivityRef.get(), "验证码已发送", MsgUtilsWrapper.Type.SUCCESS);
                    onCaptchaSent();
                }
            }

            @Override
            public void getSmsCaptchaFailed(int code, String message) {
                super.getSmsCaptchaFailed(code, message);
                if (mSelfRef == null || mSelfRef.get() == null) {
                    return;
                }
                // Only result code -171 opens the verification dialog, and only while the fragment
                // is not being removed and its activity is not finishing. Other failures stop
                // after the wrapper's own handling.
                if (code == -171
                    && !isRemoving() && !mActivityRef.get().isFinishing()) {
                    Log.e("smsCaptcha", "getSmsCaptchaFailed need LoginVerification");
                    SLog.e("smsCaptcha", "getSmsCaptchaFailed need LoginVerification ");
                    // The dialog gets the phone stored by requestSmsCaptcha and the captcha type;
                    // its listener marks the code as queried once verification succeeds.
                    LoginVerification loginVerification = new LoginVerification(mActivityRef.get(), mPhone, mCaptchaType, new LoginVerification.Listener() {
                        @Override
                        public void onQueriedSmsCode() {
                            if (mSelfRef == null || mSelfRef.get() == null) {
                                return;
                            }
                            mSmsCodeQueried = true;
                            onCaptchaSent();
                        }
                    });
                    loginVerification.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    loginVerification.show();
                }
            }

            @Override
            public void bindMobileSuccess(Response response) {
                super.bindMobileSuccess(response);
                if (mSelfRef == null || mSelfRef.get() == null) {
                    return;
                }
                LoginFragment.this.hideLoading();
                if (LoginFragment.this.getContext() == null) {
                    return;
                }
                // A non-zero code in a successful response is shown as a message, and the cached
                // user is left unchanged.
                if (response.getCode() != 0) {
                    LoginFragment.this.showMessage(response.getMessage());
                    return;
                }
                // Copies the bound number into the cached user and saves it back, then refreshes
                // the push alias for that account.
                UserModel user = AccountUtil.getInstance().getUser();
                user.setTelephone(mPhone);
                AccountUtil.getInstance().setUser(user);
                PushHelper.getInstance().setPushAlias();
                if (mActivityRef.get() == null) {
                    return;
                }
                // Only the member-bind modes close the screen with RESULT_OK; any other mode stays
                // on the page after binding.
                if (mBindByMember == 2001
                    || mBindByMember == 2002) {
                    mActivityRef.get().setResult(Activity.RESULT_OK);
                    mActivityRef.get().finish();
                }
            }

            @Override
            public void bindMobileFailed(int code, String message) {
                super.bindMobileFailed(code, message);
                if (mSelfRef == null || mSelfRef.get() == null) {
                    return;
                }
                LoginFragment.this.hideLoading();
                LoginFragment.this.showMessage(message);

            }
        };
        // Created after mAccountView is defined, because the presenter reports every result
        // through that view.
        mAccountPresenter = new AccountPresenter(mAccountView);
    }

    /**
     * The failure report uses type "0" for an SMS login and "1" otherwise, with isSuccess "1"; the
     * loading state is then cleared and the message shown.
     */
    private void onLoginFailed(String message) {
        if (mReportInfo == null) {
            mReportInfo = new ReportInfo();
        }
        mReportInfo.setFrom(mFrom)
                .setType(mLoginType == 2 ? "0" : "1")
                .setActId(mActivityId)
                .setIsSuccess("1");
        ReportUtil.reportLoginResult(mReportInfo);
        hideLoading();
        showMessage(message);
    }

    private void onCaptchaSent() {

    }

    /**
     * Shared by the presenter path and the quick-login dialog. It reports the result, saves the
     * user, notifies listeners and routes onward.
     */
    private void onLoginSuccess() {
        if (mSelfRef == null || mSelfRef.get() == null) {
            return;
        }
        hideLoading();
        if (getContext() == null) {
            return;
        }
        if (mReportInfo == null) {
            mReportInfo = new ReportInfo();
        }
        mReportInfo.setFrom(mFrom)
                .setType(mQuickLogin ? "2" : (mLoginType == 2 ? "0" : "1"))
                .setActId(mActivityId);
        // A null user is treated as a failure: it is reported with isSuccess "1" and a message,
        // and no routing happens.
        if (mUser == null) {
            mReportInfo.setIsSuccess("1");
            ReportUtil.reportLoginResult(mReportInfo);
            showMessage("登录失败");
            return;
        }
        // The user is marked as not logged in through WeChat before being saved, and the member id
        // is handed to InnoManager.
        mUser.setIsLoginFromWx(0);
        AccountUtil.getInstance().setUser(mUser);
        InnoManager.setMemberId(mUser.getMemberId());
        PushHelper.getInstance().setPushAlias();
        // Type 0 is the value onLoginOrLogoutEvent responds to by opening any destData page passed
        // in the arguments.
        EventBus.getDefault().post(new LoginOrLogoutEvent(0));
        mReportInfo.setIsSuccess("0");
        ReportUtil.reportLoginResult(mReportInfo);
        // The flag is true only when the screen was opened with from "42".
        QttLiveManager.getInstance().fetchQttLiveToken(ContextUtil.getContext(), TextUtils.equals(mFrom, "42"));
        // Only an infoComplete value of 1 goes to the main page; any other value opens profile
        // editing first.
        if (mUser.getInfoComplete() == 1) {
            Router.build("qkan://app/main").go(this);
        } else {
            Router.build("qkan://app/login_edit_profile").go(this);
        }
        if (mActivityRef.get() != null) {
            mActivityRef.get().setResult(Activity.RESULT_OK);
            mActivityRef.get().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Posted before the superclass teardown. mSelfRef is cleared last, so callbacks arriving
        // later return early.
        EventBus.getDefault().post(new LoginClosedEvent());
        super.onDestroy();
        mSelfRef.clear();
    }

    @Override
    protected void initBanner(View view) {
        Resources resources = mActivityRef.get().getResources();
        Uri uri1 = Uri.parse("android.resource://" + resources.getResourcePackageName(R.drawable.login_guide_1)
                + "/" + resources.getResourceTypeName(R.drawable.login_guide_1) + "/" + resources.getResourceEntryName(R.drawable.login_guide_1));
        Uri uri2 = Uri.parse("android.resource://" + resources.getResourcePackageName(R.drawable.login_guide_2)
                + "/" + resources.getResourceTypeName(R.drawable.login_guide_2) + "/" + resources.getResourceEntryName(R.drawable.login_guide_2));
        Uri uri3 = Uri.parse("android.resource://" + resources.getResourcePackageName(R.drawable.login_guide_3)
                + "/" + resources.getResourceTypeName(R.drawable.login_guide_3) + "/" + resources.getResourceEntryName(R.drawable.login_guide_3));
        List<Uri> images = new ArrayList<>();
        images.add(uri1);
        images.add(uri2);
        images.add(uri3);
        // The three images auto-rotate every 4000 ms.
        mBanner.setImageLoader(new GlideImageLoader())
                .setImages(images)
                .isAutoPlay(true)
                .setDelayTime(4000)
                .setIndicatorGravity(6)
                .start();
    }

    @Override
    protected void reportPageShow() {
        // Appends "1-" to the shared session string and reports it without its trailing dash. For
        // example, an empty string becomes "1-" and is reported as "1"; a second call makes "1-1-"
        // and reports "1-1".
        Variables.cachedSessionId += mReportSuffix;
        ReportUtil.reportLoginPageAction(ReportInfo.newInstance().setAction(Variables.cachedSessionId.substring(0, Variables.cachedSessionId.length() - 1)).setType("0"));
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A present "from" extra replaces the default, and "H5" in any letter case is
                // normalised to "12".
                mFrom = extras.getString(EXTRA_FROM, DEFAULT_FROM_MODE);
                mActivityId = extras.getString("activity_id", "0");
                if (mFrom.equalsIgnoreCase("H5")) {
                    mFrom = "12";
                }
            }
            // These keys are read from the intent even when it has no extras bundle;
            // openRouteForCode forwards the three web-related values.
            mLoginJudge = intent.getStringExtra("key_login_judge");
            mIsFromWeb = intent.getBooleanExtra("key_is_from_web", false);
            mWebTokenCallback = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
            mBindByMember = intent.getIntExtra("key_bind_by_member", 0);
        }
    }

    @OnClick({R.id.fl_login_phone, R.id.fl_login_wx, R.id.tv_agreement_1, R.id.tv_agreement_2, R.id.tv_agreement_4})
    public void onClick(View v) {
        int id = v.getId();
        // The WeChat route is started with request code 1003, and onActivityResult handles its
        // result.
        if (id == R.id.fl_login_wx) {
            Router.build("qkan://app/bind_wechat")
                    .with("should_load_member", false)
                    .with("wx_appid", ThirdKeyUtil.getWxAppId())
                    .with("from", TextUtils.isEmpty(mFrom) ? "10" : mFrom)
                    .with("login_act_id", mActivityId)
                    .requestCode(1003)
                    .go(this);
            ReportUtil.reportLoginPageAction(ReportInfo.newInstance().setAction("0").setType("1"));
        } else if (id == R.id.fl_login_phone) {
            // With a prefetched number and operator, the quick-login dialog opens and reports
            // action "1". Otherwise the phone-login page opens directly and reports action "2".
            if (!TextUtils.isEmpty(mFastLoginPhone) && !TextUtils.isEmpty(mFastLoginOperator)) {
                QuickLoginDialog quickLoginDialog = new QuickLoginDialog((com.selvirel.video.qkdbase.activity.BaseActivity) mActivityRef.get());
                //手机号
                quickLoginDialog.setmQuickLoginPhone(mFastLoginPhone);
                //运营商
                quickLoginDialog.setmQuickLoginOperator(mFastLoginOperator);
                quickLoginDialog.setOnActionListener(new QuickLoginDialog.OnActionListener() {
                    @Override
                    public void onQuickLoginBegin() {
                        showLoading();
                    }

                    @Override
                    public void onQuickLoginFailed(String msg) {
                        hideLoading();
                        if (mReportInfo == null) {
                            mReportInfo = new ReportInfo();
                        }
                        mReportInfo.setFrom(mFrom)
                                .setType("2")
                                .setActId(mActivityId)
                                .setIsSuccess("1");
                        ReportUtil.reportLoginResult(mReportInfo);
                    }

                    @Override
                    public void onQuickLoginSuccess(UserModel model) {
                        // The uid is stored and mQuickLogin is set before onLoginSuccess, so that
                        // method reports this login as type "2".
                        mUser = model;
                        AccountUtil.getInstance().setUid(mUser.getUid(), true);
                        hideLoading();
                        mQuickLogin = true;
                        onLoginSuccess();
                    }

                    @Override
                    public void onLoginOtherPhone() {
                        // Choosing another number inside the dialog opens the phone-login page and
                        // reports action "4".
                        Router.build("qkan://app/phone_login")
                                .with("from", TextUtils.isEmpty(mFrom) ? "10" : mFrom)
                                .with("activity_id", mActivityId)
                                .go(getContext());
                        ReportUtil.reportLoginPageAction(ReportInfo.newInstance().setAction("4").setType("1"));
                    }
                });
                quickLoginDialog.show();
                ReportUtil.reportLoginPageAction(ReportInfo.newInstance().setAction("1").setType("1"));
            } else {
                Router.build("qkan://app/phone_login")
                        .with("from", TextUtils.isEmpty(mFrom) ? "10" : mFrom)
                        .with("activity_id", mActivityId)
                        .go(this);
                ReportUtil.reportLoginPageAction(ReportInfo.newInstance().setAction("2").setType("1"));
            }
        } else if (id == R.id.tv_agreement_1) {
            // Each tap is recorded; six within the interval open the environment gate.
            onAgreementTapped();
        } else if (id == R.id.tv_agreement_2) {
            // The second and fourth agreement links open web pages whose URLs come from
            // H5PathUtil.
            Router.build("qkan://app/web_activity")
                    .with("extra_web_url", H5PathUtil.getInstance(mActivityRef.get()).getArgument())
                    .go(this);
        } else if (id == R.id.tv_agreement_4) {
            Router.build("qkan://app/web_activity")
                    .with("extra_web_url", H5PathUtil.getInstance(mActivityRef.get()).getArgumentSecret())
                    .go(this);
        }
    }

    /**
     * The first three list items switch the environment, show a toast and restart the process. The
     * fourth item triggers nothing from the list; the positive button instead overrides the base
     * URL with the typed text when it is non-empty.
     */
    private Dialog showEnvironmentDialog() {
        final String[] items = {"测试", "预发布", "正式", "自定义"};
        EditText inputServer = new EditText(getActivity());
        Dialog dialog;
        dialog = new AlertDialog.Builder(mActivityRef.get())
                .setTitle(TestEnvironmentUtil.getEnvironmentLabel())
                .setItems(items, (dialog1, which) -> {
                    if (which == 0) {
                        TestEnvironmentUtil.useTestEnvironment();
                        MsgUtilsWrapper.showToast(getContext(), "已切换到测试环境");
                        restartApp();
                    } else if (which == 1) {
                        TestEnvironmentUtil.usePreEnvironment();
                        MsgUtilsWrapper.showToast(getContext(), "已切换到预发布环境");
                        restartApp();
                    } else if (which == 2) {
                        TestEnvironmentUtil.useProdEnvironment();
                        MsgUtilsWrapper.showToast(getContext(), "已切换到正式环境");
                        restartApp();
                    }
                })
                .setView(inputServer)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(inputServer.getText())) {
                            TestEnvironmentUtil.overrideBaseUrl(inputServer.getText().toString());
                        }
                    }
                })
                .setCancelable(false)
                .show();
        return dialog;
    }

    /**
     * The first item stores an empty value, and every other item stores its own name. The value
     * goes into Variables.cachedToken and the "custom_city" preference.
     */
    private Dialog showCityDialog() {
        final String[] items = {"大连市", "芜湖市", "绍兴市", "湖州市", "惠州市", "绵阳市", "济宁市", "长春市", "唐山市", "邯郸市", "盐城市", "江门市", "晋江市"};
        Dialog dialog;
        dialog = new AlertDialog.Builder(mActivityRef.get())
                .setTitle(TestEnvironmentUtil.getEnvironmentLabel())
                .setItems(items, (dialog1, which) -> {
                    // 设置城市
                    if(which == 0) {
                        Variables.cachedToken = "";
                        SpUtil.putString("custom_city", Variables.cachedToken);
                    } else {
                        Variables.cachedToken = items[which];
                        SpUtil.putString("custom_city", Variables.cachedToken);
                    }

                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();
        return dialog;
    }

    private void onAgreementTapped() {
        // Shifts the window left by one and puts the current uptime in the last slot. The oldest
        // slot therefore holds the tap from five taps earlier.
        System.arraycopy(mGuideClickTimes, 1, mGuideClickTimes, 0, mGuideClickTimes.length - 1);
        mGuideClickTimes[mGuideClickTimes.length - 1] = SystemClock.uptimeMillis();
        // For example, taps at uptime 10000, 10300, 10600, 10900, 11200 and 11500 leave 10000 in
        // the first slot, which is within 2000 ms of 11500, so the gate opens. A fresh zeroed
        // array then requires six new taps.
        if (mGuideClickTimes[0] >= (SystemClock.uptimeMillis() - CLICK_INTERVAL_MS)) {
            showEnvironmentGate();
            mGuideClickTimes = null;
            mGuideClickTimes = new long[CLICK_TIMES];
        }
    }

    private void onCityTapped() {
        System.arraycopy(mDebugClickTimes, 1, mDebugClickTimes, 0, mDebugClickTimes.length - 1);
        mDebugClickTimes[mDebugClickTimes.length - 1] = SystemClock.uptimeMillis();
        if (mDebugClickTimes[0] >= (SystemClock.uptimeMillis() - CLICK_INTERVAL_MS)) {
            // Uses the same six-taps-in-two-seconds window on its own array. showCityDialog has
            // already shown the dialog, and show is called again on it here.
            showCityDialog().show();
            mDebugClickTimes = null;
            mDebugClickTimes = new long[CLICK_TIMES];
        }
    }

    private void showEnvironmentGate() {
        // The channels "1" and "-1" go straight to the environment dialog; every other channel
        // must first pass a password prompt.
        if (TextUtils.equals(AppUtil.getChannel(getContext()), "1")||TextUtils.equals(AppUtil.getChannel(getContext()),"-1")) {
            showEnvironmentDialog().show();
        } else {
            EditText inputServer = new EditText(getActivity());
            inputServer.setGravity(Gravity.CENTER);
            inputServer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            inputServer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            new AlertDialog.Builder(getActivity())
                    .setTitle("请输入密码").setIcon(R.mipmap.ic_launcher)
                    .setView(inputServer).setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) -> {
                        if (inputServer == null) {
                            return;
                        }
                        if (TextUtils.equals(inputServer.getText().toString(), "qkd888")) {
                            showEnvironmentDialog().show();
                        } else {
                            ToastUtil.show("密码错误");
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    private void restartApp() {
        // Account data is cleared and the restart flag set before the process is killed, because
        // nothing after killProcess runs.
        AppDataUtil.clearAccountForEnvChange();
        AppRestartManager.getInstance().setRestartFlag(0);
        Process.killProcess(Process.myPid());
    }

    /**
     * Resets the queried flag and remembers the number before asking the presenter for a captcha,
     * with mCaptchaType sent as a string.
     */
    private void requestSmsCaptcha(String phone) {
        mSmsCodeQueried = false;
        mPhone = phone;
        mAccountPresenter.getSmsCaptcha(phone, "" + mCaptchaType, "", "");
        Log.e("smsCaptcha", "getSmsCaptcha click tel = " + phone);
        SLog.e("smsCaptcha", "getSmsCaptcha click tel = " + phone);
    }

    private void loginWithPhone(String phone, String password, String code) {
        // A fast double click is dropped before any state changes.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // A new extras bundle holding the phone replaces any earlier one, so later forced-binding
        // routes carry this number.
        mExtras = new Bundle();
        mExtras.putString("extra_tel", phone);
        doLogin(LOGIN_TYPE_SMS, phone, password, code);
    }

    private void doLogin(int loginType, String phone, String smsCode, String accessToken) {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }
        // Without a network the login stops with a toast, before the loading state is shown.
        if (!NetworkUtil.isNetworkConnected(context)) {
            MsgUtilsWrapper.showToast(context, "网络尚未连接", MsgUtilsWrapper.Type.ERROR);
            return;
        }
        showLoading();
        mLoginType = loginType;
        mPhone = phone;
        // Bind modes 2001 and 2002 bind the number to the current account through bindMobile;
        // every other value performs a normal login.
        switch (mBindByMember) {
            case 2001:
            case 2002:
                mAccountPresenter.bindMobile(phone, smsCode);
                break;
            default:
                mAccountPresenter.login(phone, smsCode, "", loginType);
                break;
        }
    }

    private boolean isPhoneValid(String phone) {
        return true;
    }

    /**
     * While offline, a generic network toast replaces the given message.
     */
    private void showMessage(String msg) {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showToast(mActivityRef.get(), "网络尚未连接");
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), msg, MsgUtilsWrapper.Type.ERROR);
    }

    /**
     * Returns false and opens nothing for codes without a route, such as CODE_NEED_BIND. Otherwise
     * it adds the web-related intent values to mExtras and routes with them.
     */
    private boolean openRouteForCode(int code) {
        String route = CODE_ROUTES.get(code);
        if (TextUtils.isEmpty(route)) {
            return false;
        }
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        mExtras.putString("key_login_judge", mLoginJudge);
        mExtras.putBoolean("key_is_from_web", mIsFromWeb);
        mExtras.putString("KEY_WEB_NEED_TOKEN_CALLBACK", mWebTokenCallback);
        Router.build(route)
                .with(mExtras)
                .go(this);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result from request 1003, the WeChat route, that carries
        // extra_login_success. It takes the user already saved by that flow and routes the same
        // way as onLoginSuccess, without reporting.
        if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            if (data != null && data.getBooleanExtra("extra_login_success", false)) {
                mUser = AccountUtil.getInstance().getUser();
                if (mUser.getInfoComplete() == 1) {
                    Router.build("qkan://app/main").go(this);
                } else {
                    Router.build("qkan://app/login_edit_profile").go(this);
                }
                if (mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
                    mActivityRef.get().finish();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Only type 0, which onLoginSuccess posts, leads to a page being opened.
        if (event.type == 0) {
            openDestPage();
        }
    }

    private void openDestPage() {
        if (mActivityRef == null || mActivityRef.get() == null) {
            return;
        }
        if (getArguments() == null) {
            return;
        }
        // The destData argument is the page the user was heading to; login is disabled on it
        // before opening, so the segue does not ask for login again.
        ApiRequest.PageSegue data = (ApiRequest.PageSegue) getArguments().getSerializable("destData");
        if (data != null) {
            data.disAbleLogin();
            RouterUtil.openSpecifiedPage(mActivityRef.get(), data);
        }
    }

    private int mCounterF;
    private int mCounterG;
    /**
     * Sent as the captcha type in requestSmsCaptcha and passed to LoginVerification.
     */
    private int mCaptchaType = 7;
    private boolean mSmsCodeQueried = false;
    private TextWatcher mPhoneWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    private TextWatcher mCodeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };


    static {
        // Labels and routes are keyed by the server codes declared at the top; only the two
        // forced-binding codes have routes.
        CODE_LABELS.put(CODE_FORGOT_PASSWORD, "找回密码");
        CODE_LABELS.put(CODE_FAST_LOGIN, "快速登录");
        CODE_LABELS.put(CODE_CONTACT_SERVICE, "联系客服");

        CODE_ROUTES.put(CODE_BIND_WECHAT, "qkan://app/force_bind_wechat");
        CODE_ROUTES.put(CODE_BIND_TEL, "qkan://app/force_bind_tel");
    }
}
