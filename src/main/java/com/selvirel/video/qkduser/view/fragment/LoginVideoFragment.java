/*
 * Runs a login screen offering carrier one-tap login, a phone-login dialog and a WeChat login
 * opened through the router, and reports each step through ReportUtil. initData builds the
 * presenters, starts an asynchronous prefetch of the carrier phone number, reads the launch extras
 * and installs an AccountViewWrapper whose login callbacks lead into onLoginSuccess or
 * onLoginFailed. A successful login saves the user, posts a LoginOrLogoutEvent that
 * onLoginOrLogoutEvent turns into opening a destination page from the fragment arguments, and then
 * routes to main or asks the host activity for a profile dialog. Async callbacks check selfRef,
 * which onDestroy clears, so results arriving after teardown are dropped. Six quick taps on the
 * first agreement label open a developer dialog that switches the server environment.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.norvarel.qukan.web.api.model.ApiRequest;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.user.model.MaterialListModel;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.config.AppRestartManager;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.fastlogin.FastLoginService;
import com.selvirel.video.qkdbase.fastlogin.callback.FastLoginAuthCallback;
import com.selvirel.video.qkdbase.fastlogin.callback.FastLoginPhoneCallback;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.presenter.IUserPresenter;
import com.selvirel.video.qkduser.presenter.impl.UserPresenter;
import com.selvirel.video.qkduser.utils.LoginCacheUtil;
import com.selvirel.video.qkduser.view.IUserView;
import com.selvirel.video.qkduser.view.activity.LoginCommonActivity;
import com.selvirel.video.qkduser.widget.LoginPairLayout;
import com.selvirel.video.qkduser.widget.LoginVerification;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Acts as the IUserView for UserPresenter, which answers loadMaterialList through
 * showMaterialList.
 */
public class LoginVideoFragment extends BaseFragment implements IUserView {

    /**
     * Number of tap timestamps kept per hidden gesture; the oldest of these six must fall within
     * CLICK_INTERVAL_MS of now for the gesture to fire.
     */
    private static final int CLICK_SAMPLE_SIZE = 6;
    private static final int CLICK_INTERVAL_MS = 2000;

    /**
     * Created lazily by routeByCode and then reused, so each later routing call overwrites the
     * same three keys in the same bundle.
     */
    private Bundle loginArgs;
    private String loginJudge;
    private boolean isFromWeb;
    private String webTokenCallback;
    private String tag;
    @BindView(R2.id.lp_layout)
    LoginPairLayout mLpLayout;
    @BindView(R2.id.iv_back)
    ImageView mIvBack;
    @BindView(R2.id.fl_login_phone)
    FrameLayout mFlLoginPhone;
    @BindView(R2.id.fl_login_wx)
    FrameLayout mFlLoginWx;

    /**
     * Only the quick-login callbacks set this, to 4; the report type is "0" when it is 2 and "2"
     * for any other value, including 4 and the default 0.
     */
    private int loginMode;
    private String phoneNumber;
    private UserModel userModel;
    /**
     * Async callbacks test this reference and return early once onDestroy has cleared it.
     */
    private SoftReference<Fragment> selfRef;
    private IUserPresenter userPresenter;

    public final static String KEY_FROM = "from";

    public static final int CODE_BIND_WECHAT = -502;
    public static final int CODE_BIND_TEL = -503;
    public static final int CODE_FIND_PASSWORD = -105;
    public static final int CODE_FAST_LOGIN = -121;
    public static final int CODE_CONTACT_SERVICE = -122;

    /**
     * Both maps are keyed by the negative CODE_ constants above; only the two bind codes have
     * route URIs, which routeByCode looks up.
     */
    private static final SparseArray<String> LOGIN_LABELS = new SparseArray<>();
    public static final SparseArray<String> ROUTE_URLS = new SparseArray<>();

    static {
        LOGIN_LABELS.put(CODE_FIND_PASSWORD, "找回密码");
        LOGIN_LABELS.put(CODE_FAST_LOGIN, "快速登录");
        LOGIN_LABELS.put(CODE_CONTACT_SERVICE, "联系客服");

        ROUTE_URLS.put(CODE_BIND_WECHAT, "qkan://app/force_bind_wechat");
        ROUTE_URLS.put(CODE_BIND_TEL, "qkan://app/force_bind_tel");
    }

    private ReportInfo reportInfo;
    /**
     * Appended to Variables.cachedSessionId on every loadData call.
     */
    private final String actionSuffix = "8-";
    private String fastLoginMobile;
    private String fastLoginOperator;
    private IAccountPresenter accountPresenter;
    private IAccountView accountView;

    /**
     * Filled from the key_bind_by_member extra; only 2001 or 2002 make a successful mobile bind
     * close the activity with RESULT_OK.
     */
    private int bindByMember = 0;

    /**
     * Sliding windows of uptime timestamps for the two hidden tap gestures, newest at the last
     * index.
     */
    private long[] backClickTimes = new long[CLICK_SAMPLE_SIZE];
    private long[] settingClickTimes = new long[CLICK_SAMPLE_SIZE];

    /**
     * Defaults kept when the launch intent has no extras; parseIntent may replace the first two.
     */
    private String fromSource = "43";
    private String activityId = "0";
    /**
     * Passed to LoginVerification as its scene when an SMS request needs extra verification.
     */
    private int verifyScene = 7;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_video;
    }


    @Override
    protected void initData() {
        super.initData();
        // Presenters must exist before any click or loadData call reaches them.
        userPresenter = new UserPresenter(this);
        // The prefetch completes asynchronously; a tap on the phone button before it answers finds
        // fastLoginMobile still null and falls back to the login dialog.
        FastLoginService.getInstance().prefetchPhone(activityRef.get(), new FastLoginPhoneCallback() {
            @Override
            public void onPhoneResult(String operator, int resultCode, String message, String mobile) {
                DebugLoggerHelper.log("--FastLoginPhoneCallback--operator--" + operator + "--code--" + resultCode + "--message--" + message + "--mobile--" + mobile);
                // Stored even when empty, so the phone button always decides from the latest
                // prefetch result.
                LoginVideoFragment.this.fastLoginMobile = mobile;
                LoginVideoFragment.this.fastLoginOperator = operator;
                // An empty or null mobile is reported with action "1", any prefetched number with
                // action "0".
                if (!TextUtils.isEmpty(mobile)) {
                    // action 0: number prefetched, action 1: no number
                    ReportUtil.reportFastLoginPrefetch(ReportInfo.newInstance().setAction("0").setStatus("0").setType(operator));
                } else {
                    ReportUtil.reportFastLoginPrefetch(ReportInfo.newInstance().setAction("1").setStatus("0").setType(operator));
                }
            }
        });

        // onLoginFailed and onLoginSuccess recreate this object if it is ever null.
        reportInfo = new ReportInfo();

        // Without a live activity the extras are not read and fromSource, activityId and the other
        // fields keep their defaults.
        if (activityRef.get() != null) {
            parseIntent(activityRef.get().getIntent());
        }
        selfRef = new SoftReference<>(this);
        // Each override calls super first and then adds this fragment's own handling.
        accountView = new AccountViewWrapper(this) {
            @Override
            public void quickLoginSuccess(UserModel model) {
                super.quickLoginSuccess(model);
                LoginVideoFragment.this.userModel = model;
                // The uid is updated before onLoginSuccess, so it changes even if that method then
                // returns early because the fragment is gone.
                AccountUtil.getInstance().updateUid(model.getUid(), true);
                // Marks the quick-login path; onLoginSuccess and onLoginFailed read it to choose
                // the report type.
                loginMode = 4;
                onLoginSuccess();
            }

            @Override
            public void quickLoginFailed(int code, String message) {
                super.quickLoginFailed(code, message);
                loginMode = 4;
                onLoginFailed(message);
            }

            @Override
            public void loginSuccess(UserModel model) {
                super.loginSuccess(model);
                LoginVideoFragment.this.userModel = model;
                AccountUtil.getInstance().updateUid(model.getUid(), true);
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
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
                // Only a response code of 0 gives feedback; any other code returns silently.
                if (response.getCode() == 0) {
                    MsgUtilsWrapper.showToast(activityRef.get(), "验证码已发送", MsgUtilsWrapper.Type.SUCCESS);
                    onCaptchaSent();
                }
            }

            @Override
            public void getSmsCaptchaFailed(int code, String errorMessage) {
                super.getSmsCaptchaFailed(code, errorMessage);
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
                // Only code -171 is handled, by opening a LoginVerification dialog; other failure
                // codes give the user no message here.
                if (code == -171) {
                    // The dialog is shown only while the fragment is not being removed and the
                    // host activity is not finishing, so it never attaches to a closing window;
                    // the cast requires the host to be a BaseActivity.
                    if (!LoginVideoFragment.this.isRemoving() && !((BaseActivity) activityRef.get()).isFinishing()) {
                        Log.e("smsCaptcha", "getSmsCaptchaFailed need LoginVerification");
                        SLog.e("smsCaptcha", "getSmsCaptchaFailed need LoginVerification ");
                        // The verification listener reports a successful SMS query, which is
                        // forwarded to onCaptchaSent if the fragment is still alive.
                        LoginVerification loginVerification = new LoginVerification(activityRef.get(), phoneNumber, verifyScene, new LoginVerification.Listener() {
                            @Override
                            public void onQueriedSmsCode() {
                                if (selfRef == null || selfRef.get() == null) {
                                    return;
                                }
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
            }

            @Override
            public void bindMobileSuccess(Response response) {
                super.bindMobileSuccess(response);
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
                hideLoading();
                // A null context means the fragment is detached, so no toast or user update
                // follows.
                if (getContext() == null) {
                    return;
                }
                // A non-zero code is shown as the server message; code 0 stores phoneNumber on the
                // saved user and refreshes the push alias.
                if (response.getCode() != 0) {
                    showMessage(response.getMessage());
                } else {
                    UserModel myModel = AccountUtil.getInstance().getUser();
                    myModel.setTelephone(phoneNumber);
                    AccountUtil.getInstance().saveUser(myModel);
                    PushHelper.getInstance().setPushAlias();
                    if (activityRef.get() == null) {
                        return;
                    }
                    // Other values of bindByMember leave the activity open after a successful
                    // bind.
                    if (bindByMember == 2001 || bindByMember == 2002) {
                        ((BaseActivity) activityRef.get()).setResult(Activity.RESULT_OK);
                        ((BaseActivity) activityRef.get()).finish();
                    }
                }
            }

            @Override
            public void bindMobileFailed(int code, String message) {
                super.bindMobileFailed(code, message);
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
                hideLoading();
                showMessage(message);
            }

        };

        accountPresenter = new AccountPresenter(accountView);

    }

    /**
     * Reports the result with isSuccess "1", then hides the loading indicator and shows the
     * message, or the offline notice when there is no network.
     */
    private void onLoginFailed(String message) {
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        reportInfo.setFrom(fromSource).setType(loginMode == 2 ? "0" : "2").setActId(activityId).setIsSuccess("1");
        ReportUtil.reportLoginResult(reportInfo);
        hideLoading();
        showMessage(message);
    }

    /**
     * Guards run in order: a dead fragment returns before touching the view, and a detached one
     * returns after hiding loading but before reporting.
     */
    private void onLoginSuccess() {
        if (selfRef == null || selfRef.get() == null) {
            return;
        }
        hideLoading();
        if (getContext() == null) {
            return;
        }
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        reportInfo.setFrom(fromSource).setType(loginMode == 2 ? "0" : "2").setActId(activityId);
        // A null model counts as a failure: it is reported with isSuccess "1" and a generic
        // failure toast.
        if (userModel == null) {
            reportInfo.setIsSuccess("1");
            ReportUtil.reportLoginResult(reportInfo);
            showMessage("登录失败");
            return;
        }
        // The user is saved and the member id and push alias are set before the event is posted,
        // so subscribers see the logged-in state.
        userModel.setIsLoginFromWx(0);
        AccountUtil.getInstance().saveUser(userModel);
        InnoManager.setMemberId(userModel.getMemberId());
        PushHelper.getInstance().setPushAlias();
        // Type 0 is the value onLoginOrLogoutEvent reacts to; if this fragment is registered with
        // the bus it opens the destination page from its arguments.
        EventBus.getDefault().post(new LoginOrLogoutEvent(0));
        reportInfo.setIsSuccess("0");
        ReportUtil.reportLoginResult(reportInfo);
        // The second argument is true only when fromSource is "42".
        QttLiveManager.getInstance().fetchQttLiveToken(ContextUtil.getContext(), TextUtils.equals(fromSource, "42"));

        // 未填写性别跳转性别、昵称页
        if (userModel.getInfoComplete() == 1) {
            Router.build("qkan://app/main").go(this);
            if (activityRef.get() != null) {
                activityRef.get().setResult(Activity.RESULT_OK);
                activityRef.get().finish();
            }
        } else {
            ((LoginCommonActivity) activityRef.get()).showEditProfileDialog(userModel.getRandNickname(), 2);
        }
    }

    @Override
    public void onDestroy() {
        // The close event is posted before teardown, and selfRef is cleared last so any callback
        // arriving afterwards exits at its guard.
        EventBus.getDefault().post(new LoginClosedEvent());
        super.onDestroy();
        selfRef.clear();
    }

    /**
     * Sends the same close report that the back icon sends in onClick.
     */
    public void reportBackClick(){
        ReportUtil.reportLoginClose(new ReportInfo().setFrom(fromSource).setActId(activityId));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The back icon is shown only when fromSource is one of "50" to "53"; every other source,
     * including the default "43", hides it.
     */
    @Override
    protected void setupBackButton(View view){
        boolean isShow = false;
        switch (fromSource) {
            case "50":
            case "51":
            case "52":
            case "53":
                isShow = true;
                break;
        }
        if (mIvBack != null) {
            mIvBack.setVisibility(isShow?View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // Each call grows the shared session id by "8-", and the report drops only the trailing
        // dash: an empty id becomes "8-" and reports "8", while "3-" becomes "3-8-" and reports
        // "3-8".
        Variables.cachedSessionId += actionSuffix;
        ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction(Variables.cachedSessionId.substring(0, Variables.cachedSessionId.length() - 1)).setType("0"));
        // A cached non-empty matched list is shown at once; otherwise the presenter loads the list
        // and answers through showMaterialList.
        if (LoginCacheUtil.getInstance().getMatchedList() == null || LoginCacheUtil.getInstance().getMatchedList().size() == 0) {
            userPresenter.loadMaterialList();
        } else {
            mLpLayout.setData(LoginCacheUtil.getInstance().getMatchedList());
        }
    }

    @Override
    public void showMaterialList(MaterialListModel materialList) {
        // Avatars are preloaded into the cache before the matched list is handed to the layout.
        LoginCacheUtil.getInstance().preloadAvatars(materialList);
        mLpLayout.setData(materialList.getMatchedList());
    }

    @Override
    public void showHistoryVideos(List<HistoryVideoModel> list) {

    }

    private void onCaptchaSent() {

    }

    /**
     * Missing keys keep the defaults; a from value of "H5" in any letter case becomes "12", so
     * "h5" is reported as source "12".
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                fromSource = bundle.getString(KEY_FROM, "43");
                activityId = bundle.getString("activity_id", "0");
                if (fromSource.equalsIgnoreCase("H5")){
                    fromSource = "12";
                }
            }
            loginJudge = intent.getStringExtra("key_login_judge");
            isFromWeb = intent.getBooleanExtra("key_is_from_web", false);
            webTokenCallback = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
            bindByMember = intent.getIntExtra("key_bind_by_member", 0);
        }
    }

    /**
     * Maps the prefetched operator code to the name sent with quickLogin, for example "cucc" gives
     * "chinaunicom"; an empty or unknown code gives "".
     */
    private String getOperatorName() {
        if (TextUtils.isEmpty(this.fastLoginOperator)) {
            return "";
        }
        switch (this.fastLoginOperator) {
            case "cmcc":
                return "chinamobile";
            case "cucc":
                return "chinaunicom";
            case "ctcc":
                return "chinatelecom";
            default:
                return "";
        }
    }

    @OnClick({R2.id.fl_login_phone, R2.id.fl_login_wx, R2.id.tv_agreement_1, R2.id.tv_agreement_2, R2.id.tv_agreement_4, R2.id.iv_back})
    public void onClick(View view) {
        int id = view.getId();
        // WeChat login opens the bind screen for result with request code 1003, which
        // onActivityResult checks; an empty fromSource is sent as "10".
        if (id == R.id.fl_login_wx) {
            // 微信登录
            Router.build("qkan://app/bind_wechat").with("should_load_member", false)
                    .with("wx_appid", ThirdKeyUtil.getWxAppId())
                    .with("from", TextUtils.isEmpty(fromSource) ? "10" : fromSource)
                    .with("login_act_id", activityId)
                    .requestCode(1003).go(LoginVideoFragment.this);
            ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("18").setType("1"));

        } else if (id == R.id.fl_login_phone) {
            //一键登录
            if (TextUtils.isEmpty(fastLoginMobile) || !AbTestManager.getInstance().isFastLoginEnabled()) {
                // Falls back to the login dialog in style 2 when no number was prefetched or the
                // A/B switch disables fast login, reporting action "20".
                Bundle bundle = new Bundle();
                bundle.putInt("extra_login_dialog_fragment_style", 2);
                LoginDialogFragment.show(activityRef.get(), getChildFragmentManager(), bundle);
                ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("20").setType("1"));
            } else {
                // The fast path reports action "19" and keeps the loading indicator up until the
                // auth callback either starts quickLogin or hides it.
                ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("19").setType("1"));
                showLoading();
                FastLoginService.getInstance().requestAuth(getContext(), new FastLoginAuthCallback() {
                    @Override
                    public void onResult(int resultCode, String token, String operator, String message) {
                        DebugLoggerHelper.log("--FastLoginAuthCallback--operator--" + operator + "--resultCode--" + resultCode + "--message--" + message);
                        // The operator name comes from the prefetched operator through
                        // getOperatorName, not from this callback's operator argument; the result
                        // returns through accountView's quick-login methods.
                        if (!TextUtils.isEmpty(token)) {
                            accountPresenter.quickLogin(token, getOperatorName());
                        } else {
                            hideLoading();
                        }
                    }
                });

            }
        } else if (id == R.id.tv_agreement_1) {
            // This label doubles as the hidden tap counter for the developer dialog.
            checkDebugTap();
        } else if (id == R.id.tv_agreement_2) {
            Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getInstance(activityRef.get()).getArgument()).go(this);
        } else if (id == R.id.tv_agreement_4) {
            Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getInstance(activityRef.get()).getArgumentSecret()).go(this);
        } else if (id == R.id.iv_back) {
            // The close report is sent even when the activity is already finishing or absent.
            if (getActivity() != null && !getActivity().isFinishing()){
                getActivity().finish();
            }
            ReportUtil.reportLoginClose(new ReportInfo().setFrom(fromSource).setActId(activityId));
        }
    }

    // six taps within two seconds open the debug password dialog
    private void checkDebugTap() {
        // Shifts the window left by one and stores the newest tap last; taps at 1000, 1300, 1600,
        // 1900, 2200 and 2500 ms pass, because the oldest, 1000, is at least 2500 minus 2000.
        System.arraycopy(this.backClickTimes, 1, this.backClickTimes, 0, this.backClickTimes.length - 1);
        this.backClickTimes[this.backClickTimes.length - 1] = SystemClock.uptimeMillis();
        if (this.backClickTimes[0] >= SystemClock.uptimeMillis() - CLICK_INTERVAL_MS) {
            showPasswordDialog();
            // A fresh zeroed array means the next trigger needs six new taps.
            this.backClickTimes = null;
            this.backClickTimes = new long[CLICK_SAMPLE_SIZE];
        }
    }

    // six taps within two seconds open the city dialog
    private void checkCityTap() {
        // Same six-tap window as checkDebugTap, kept in its own array so the two gestures do not
        // share state.
        System.arraycopy(this.settingClickTimes, 1, this.settingClickTimes, 0, this.settingClickTimes.length - 1);
        this.settingClickTimes[this.settingClickTimes.length - 1] = SystemClock.uptimeMillis();
        if (this.settingClickTimes[0] >= SystemClock.uptimeMillis() - CLICK_INTERVAL_MS) {
            showCityDialog().show();
            this.settingClickTimes = null;
            this.settingClickTimes = new long[CLICK_SAMPLE_SIZE];
        }
    }

    private void showPasswordDialog() {
        // Channels "1" and "-1" open the environment dialog directly; every other channel first
        // asks for a password and compares it with a fixed string.
        if (!TextUtils.equals(AppUtil.getChannel(getContext()), "1") && !TextUtils.equals(AppUtil.getChannel(getContext()), "-1")) {
            EditText editText = new EditText(getActivity());
            editText.setGravity(Gravity.CENTER);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle("请输入密码")
                    .setIcon(R.mipmap.ic_launcher)
                    .setView(editText)
                    .setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) -> {
                        if (editText == null) {
                            return;
                        }
                        if (TextUtils.equals(editText.getText().toString(), "qkd888")) {
                            showEnvironmentDialog().show();
                        } else {
                            ToastUtil.show("密码错误");
                        }
                    })
                    .setNegativeButton("取消", null);
            builder.show();
        }
        else {
            showEnvironmentDialog().show();
        }
    }

    // switches the server environment, or sets a custom base URL, then restarts
    private Dialog showEnvironmentDialog() {
        // Items 0 to 2 select the test, pre-release or production environment, show a toast and
        // restart the process; item 3 has no branch in the item handler.
        String[] options = new String[]{"测试", "预发布","正式","自定义"};

        EditText input = new EditText(getActivity());
        return new AlertDialog.Builder(activityRef.get())
                .setTitle(TestEnvironmentUtil.getEnvironmentLabel())
                .setItems(options, (dialog, which) -> {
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
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A custom base URL is applied only when the text field is non-empty, and
                        // this path does not restart the app.
                        if (!TextUtils.isEmpty(input.getText())) {
                            TestEnvironmentUtil.overrideBaseUrl(input.getText().toString());
                        }
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * Index 0 stores an empty string as the custom city; any other index stores that name, so
     * index 2 stores the third entry, in both Variables.cachedToken and the custom_city
     * preference.
     */
    private Dialog showCityDialog() {
        String[] options = new String[]{"大连市","芜湖市","绍兴市","湖州市","惠州市","绵阳市","济宁市","长春市","唐山市","邯郸市","盐城市","江门市","晋江市"};
        return new AlertDialog.Builder(activityRef.get())
                .setTitle(TestEnvironmentUtil.getEnvironmentLabel())
                .setItems(options, (dialog, which) -> {
                    if (which == 0) {
                        Variables.cachedToken = "";
                        SpUtil.putString("custom_city", Variables.cachedToken);

                    } else  {
                        Variables.cachedToken = options[which];
                        SpUtil.putString("custom_city", Variables.cachedToken);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * Account data is cleared and the restart flag set before the process kills itself, since
     * nothing runs after killProcess.
     */
    private void restartApp() {
        AppDataUtil.clearAccountForEnvChange();
        AppRestartManager.getInstance().setRestartFlag(0);
        Process.killProcess(Process.myPid());
    }

    /**
     * Without a network connection the offline notice replaces the given message.
     */
    private void showMessage(String message) {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showToast(activityRef.get(), "网络尚未连接");
        } else {
            MsgUtilsWrapper.showToast(getContext(), message);
        }
    }

    /**
     * Returns false for codes without a route, such as CODE_FIND_PASSWORD; CODE_BIND_TEL routes to
     * the force-bind-phone page carrying the launch extras.
     */
    private boolean routeByCode(int response_code) {
        final String routerUrl = ROUTE_URLS.get(response_code);
        if (TextUtils.isEmpty(routerUrl)) {
            return false;
        }
        if (loginArgs == null) {
            loginArgs = new Bundle();
        }
        loginArgs.putString("key_login_judge", loginJudge);
        loginArgs.putBoolean("key_is_from_web", isFromWeb);
        loginArgs.putString("KEY_WEB_NEED_TOKEN_CALLBACK", webTokenCallback);
        Router.build(routerUrl).with(loginArgs).go(LoginVideoFragment.this);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a WeChat result (request 1003) with RESULT_OK, non-null data and
        // extra_login_success true leads to main and closes the activity.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 1003
                && data != null
                && data.getBooleanExtra("extra_login_success", false)) {
            Router.build("qkan://app/main").go(this);
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().finish();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Only type 0, the value onLoginSuccess posts, opens the destination page; other types are
        // ignored.
        if (event.type == 0) {
            openDestPage();
        }
    }

    /**
     * Nothing opens unless the activity is alive and the arguments carry a PageSegue under
     * destData; disAbleLogin is called on it before it is handed to RouterUtil.
     */
    private void openDestPage() {
        if (activityRef != null
                && activityRef.get() != null
                && getArguments() != null) {
            ApiRequest.PageSegue segue = (ApiRequest.PageSegue) getArguments().getSerializable("destData");
            if (segue != null) {
                segue.disAbleLogin();
                RouterUtil.openSpecifiedPage(activityRef.get(), segue);
            }
        }
    }
}
