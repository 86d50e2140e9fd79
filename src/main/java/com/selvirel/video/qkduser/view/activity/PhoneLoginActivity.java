/*
 * Runs a two-step phone login on one screen. The user types a number and taps next, which switches
 * the screen to code entry and requests an SMS code automatically. Completing the code either logs
 * in or, in the bind and change-number modes, binds the number to the account. Presenter results
 * come back through the anonymous AccountViewWrapper built in initView, which fills fields such as
 * userModel and routes on to the main or profile-editing screen. initView reads bindByMember as
 * set by parseIntent, so the intent must be parsed first. Every step switch appends a prefix to
 * the shared Variables.cachedSessionId.
 */
package com.selvirel.video.qkduser.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.RegexUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.Utils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.PasswordView;
import com.selvirel.video.qkdbase.widget.SMSTextView;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.view.IAdolescentModelView;
import com.selvirel.video.qkduser.widget.LoginVerification;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

@Route("qkan://app/phone_login")
public class PhoneLoginActivity extends BaseActivity implements PasswordView.PasswordListener, IAdolescentModelView {

    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    @BindView(R2.id.tv_tips)
    TextView mTvTips;
    @BindView(R2.id.etwc_phone)
    EditTextWithClear mEtwcPhone;
    @BindView(R2.id.pv_sms_code)
    PasswordView mPvSmsCode;
    @BindView(R2.id.fl_login_next)
    FrameLayout mFlLoginNext;
    @BindView(R2.id.stv_code)
    SMSTextView mStvCode;
    @BindView(R2.id.tv_wx_login)
    TextView mTvWxLogin;

    /**
     * The number last read from the phone box. It is captured on next and resend taps and reused
     * by code login, binding, the masked tip and resetToPhoneInput.
     */
    private String phone;

    private IAccountPresenter presenter;
    private IAccountView accountView;
    private UserModel userModel;
    private ReportInfo reportInfo;
    /**
     * Appended to Variables.cachedSessionId each time the phone step or the code step is shown, so
     * the shared id records the order of steps, e.g. "3-4-3-" after going back once.
     */
    private final String PREFIX_PHONE_STEP = "3-";
    private final String PREFIX_CODE_STEP = "4-";

    // 输入手机号
    private final int MODE_NORMAL = 1;

    // 输入验证码
    private final int MODE_ALTERNATE = 2;

    public static final int TYPE_SMS_LOGIN = 2;

    public static final int TYPE_THIRD_UNUSED = 3;

    /**
     * 0 means a plain login. 2001 and 2002 set the titles for binding and for changing the phone
     * number, and in those modes the code goes to bindMobile instead of login. Any nonzero value
     * also sets smsScene to 6 and suppresses the step reports.
     */
    private int bindByMember = 0;

    /**
     * 发送验证码场景
     */
    private int smsScene = 7;

    /**
     * Runs the delayed automatic code request after the step switch. onDestroy clears it.
     */
    private WeakHandler handler = new WeakHandler();

    /**
     * MODE_ALTERNATE while code entry is shown. onKeyDown uses it to make Back return to the phone
     * step instead of leaving the screen.
     */
    private int step = MODE_NORMAL;
    /**
     * Login source and activity id from the intent, passed to the WeChat route and to the login
     * result reports. These defaults stay in place when the intent has no extras.
     */
    private String from = "1";
    private String activityId = "0";

    @Override
    protected void onBackClick() {
        ReportUtil.reportLoginAction(com.selvirel.sdk.video.model.ReportInfo.newInstance().setAction("8").setType("1"));
        super.onBackClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void onAdolescentModelReady() {
        updateAdolescentModel("");
    }

    /**
     * One handler for the three clickable views wired in PhoneLoginActivity_ViewBinding. It
     * branches on the view id.
     */
    @OnClick({R2.id.fl_login_next, R2.id.stv_code, R2.id.tv_wx_login})
    public void onConfirm(View view) {
        int viewId = view.getId();
        if (viewId == R.id.fl_login_next) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            // Next switches to code entry, then 300 ms later taps the resend button so a code is
            // requested without a second tap. The isClickable check skips the tap when the button
            // does not accept clicks.
            phone = mEtwcPhone.getText().toString();
            showSmsInput();
            handler.postDelayed(() -> {
                if (mStvCode.isClickable()) {
                    mStvCode.performClick();
                }
            }, 300L);
            if (bindByMember == 0) {
                ReportUtil.reportLoginAction(com.selvirel.sdk.video.model.ReportInfo.newInstance().setAction("6").setType("1"));
            }
        } else if (viewId == R.id.stv_code) {
            // The number is format-checked only here, before a code is requested. The next button
            // relies only on the length check in phoneTextWatcher.
            phone = mEtwcPhone.getText().toString();
            if (!checkPhone(phone)) {
                return;
            }
            sendSmsCode(phone);
        } else if (viewId == R.id.tv_wx_login) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            KeyboardUtil.closeSoftKeyboard(mEtwcPhone);
            // Opens WeChat binding with request code 1003, whose result onActivityResult handles.
            // An empty from is replaced by "10".
            Router.build("qkan://app/bind_wechat").with("should_load_member", false)
                    .with("wx_appid", ThirdKeyUtil.getWxAppId())
                    .with("from", TextUtils.isEmpty(from) ? "10" : from)
                    .with("login_act_id", activityId).requestCode(1003).go(this);
            ReportUtil.reportLoginAction(com.selvirel.sdk.video.model.ReportInfo.newInstance().setAction("5").setType("1"));
        }
    }

    @Override
    protected void parseIntent() {
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                from = extras.getString("from", "1");
                activityId = extras.getString("activity_id", "0");
                // "H5" in any letter case is normalized to "12" before from is used in routes and
                // reports.
                if (from.equalsIgnoreCase("H5")) {
                    from = "12";
                }
                bindByMember = extras.getInt("key_bind_by_member", 0);
                if (bindByMember != 0) {
                    smsScene = 6;
                }
            }
        }
    }

    @Override
    public void initView() {
        // Uses the same title and WeChat visibility rules as resetToPhoneInput; both must change
        // together.
        switch (bindByMember) {
            case 2001:
                mTvTitle.setText("绑定手机号");
                mTvWxLogin.setVisibility(View.GONE);
                break;
            case 2002:
                mTvTitle.setText("更换手机号");
                mTvWxLogin.setVisibility(View.GONE);
                break;
            default:
                mTvTitle.setText("请输入手机号码");
                mTvWxLogin.setVisibility(View.VISIBLE);
                break;
        }
        mPvSmsCode.setPasswordListener(this);
        mEtwcPhone.addTextChangedListener(phoneTextWatcher);
        mEtwcPhone.requestFocus();
        // Next stays disabled until phoneTextWatcher sees at least 11 characters.
        mFlLoginNext.setEnabled(false);

        // Receives AccountPresenter results. Each override calls super first, then updates this
        // screen.
        accountView = new AccountViewWrapper(this) {
            @Override
            public void loginSuccess(UserModel model) {
                super.loginSuccess(model);
                userModel = model;
                // Saves the uid before onLoginSuccess persists the model and navigates. reportInfo
                // is reused across attempts, so from, type, act id and the success flag are set
                // again on every result.
                AccountUtil.getInstance().saveLoginUid(model.getUid(), true);
                onLoginSuccess();
                if (reportInfo == null) {
                    reportInfo = new ReportInfo();
                }
                reportInfo.setFrom(from).setType("0").setActId(activityId).setIsSuccess("0");
                ReportUtil.reportLoginResult(reportInfo);
            }

            @Override
            public void loginFailed(int code, String error) {
                super.loginFailed(code, error);
                onLoginFailed(error);
                if (reportInfo == null) {
                    reportInfo = new ReportInfo();
                }
                reportInfo.setFrom(from).setType("0").setActId(activityId).setIsSuccess("1");
                ReportUtil.reportLoginResult(reportInfo);
            }

            @Override
            public void getSmsCaptchaSuccess(Response response) {
                super.getSmsCaptchaSuccess(response);
                // Replies with a nonzero code also arrive here. Only code 0 starts the countdown
                // and focuses the code box; otherwise the server message is shown.
                if (response.getCode() == 0) {
                    MsgUtilsWrapper.showToast(PhoneLoginActivity.this, "验证码已发送", MsgUtilsWrapper.Type.SUCCESS);
                    mStvCode.startCountdown();
                    focusSmsCode();
                } else {
                    MsgUtilsWrapper.showToast(PhoneLoginActivity.this, response.getMessage(), MsgUtilsWrapper.Type.SUCCESS);
                }
            }

            @Override
            public void getSmsCaptchaFailed(int code, String message) {
                super.getSmsCaptchaFailed(code, message);
                // Code -171 opens a LoginVerification dialog for the same phone and scene, unless
                // the activity is finishing. Its listener starts the countdown and focuses the
                // code box once the dialog reports that a code was requested.
                if (code == -171 && !isFinishing()) {
                    LoginVerification verification = new LoginVerification(PhoneLoginActivity.this, phone, smsScene, new LoginVerification.Listener() {
                        @Override
                        public void onQueriedSmsCode() {
                            mStvCode.startCountdown();
                            focusSmsCode();
                        }
                    });
                    verification.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    verification.show();
                } else {
                    MsgUtilsWrapper.showToast(PhoneLoginActivity.this, message, MsgUtilsWrapper.Type.SUCCESS);
                }
            }

            @Override
            public void bindMobileSuccess(Response response) {
                super.bindMobileSuccess(response);
                hideLoading();
                // On code 0 the cached user model takes the new number and the push alias is
                // reset. Only modes 2001 and 2002 return RESULT_OK and close the screen.
                if (response.getCode() != 0) {
                    showMessage(response.getMessage());
                    return;
                }
                UserModel userModel = AccountUtil.getInstance().getUserModel();
                userModel.setTelephone(phone);
                AccountUtil.getInstance().saveUserModel(userModel);
                PushHelper.getInstance().setPushAlias();
                if (bindByMember == 2001 || bindByMember == 2002) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void bindMobileFailed(int code, String error) {
                super.bindMobileFailed(code, error);
                hideLoading();
                showMessage(error);
            }
        };

        presenter = new AccountPresenter(accountView);
        // Appends the phone-step prefix and, for plain logins, reports the id without its trailing
        // dash. For example, "1-2-" becomes "1-2-3-" and "1-2-3" is reported.
        Variables.cachedSessionId += PREFIX_PHONE_STEP;
        if (bindByMember == 0) {
            ReportUtil.reportLoginAction(com.selvirel.sdk.video.model.ReportInfo.newInstance().setAction(Variables.cachedSessionId.substring(0, Variables.cachedSessionId.length() - 1)).setType("0"));
        }
    }


    @Override
    public void keyEnterPress(String password, boolean forward) {

    }

    @Override
    public void passwordChange(String password) {

    }

    /**
     * When registered with EventBus, unregisters and drops pending handler posts such as the
     * delayed auto-tap.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Called by the code box on completion. Plain logins go through loginWithCode, which debounces
     * on its own, while the binding modes debounce here and send the code to bindMobile.
     */
    @Override
    public void passwordComplete() {
        String password = mPvSmsCode.getPassword();
        KeyboardUtil.closeSoftKeyboard(mPvSmsCode);
        if (bindByMember != 2001 && bindByMember != 2002) {
            loginWithCode(phone, password);
        } else {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            presenter.bindMobile(phone, password);
        }
        if (bindByMember == 0) {
            ReportUtil.reportLoginAction(com.selvirel.sdk.video.model.ReportInfo.newInstance().setAction("7").setType("1"));
        }
    }

    /**
     * Back during code entry returns to the phone step and consumes the event. Otherwise it
     * reports and lets the base class handle the key. Exceptions are printed and fall through to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (step == MODE_ALTERNATE) {
                    resetToPhoneInput();
                    ReportUtil.reportLoginAction(com.selvirel.sdk.video.model.ReportInfo.newInstance().setAction("10").setType("1"));
                    return true;
                }
                ReportUtil.reportLoginAction(com.selvirel.sdk.video.model.ReportInfo.newInstance().setAction("9").setType("1"));
                return super.onKeyDown(keyCode, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the WeChat binding result (request 1003). Only RESULT_OK with extra_login_success
     * true leaves this screen, going to main when infoComplete is 1 and to profile editing
     * otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1003 && data != null) {
            boolean loginSuccess = data.getBooleanExtra("extra_login_success", false);
            if (loginSuccess) {
                userModel = AccountUtil.getInstance().getUserModel();
                if (userModel.getInfoComplete() == 1) {
                    Router.build("qkan://app/main").go(this);
                } else {
                    Router.build("qkan://app/login_edit_profile").go(this);
                }
                finish();
            }
        }
    }


    /**
     * smsScene goes out as text, e.g. 7 becomes "7". The last two arguments are empty.
     */
    private void sendSmsCode(String phone) {
        presenter.getSmsCaptcha(phone, smsScene + "", "", "");
    }

    /**
     * Returns false after a toast for an empty number ("phone number cannot be empty") or one
     * rejected by RegexUtil.isMobileNO ("wrong format, please re-enter").
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            MsgUtilsWrapper.showToast(this, "手机号不能为空", MsgUtilsWrapper.Type.SUCCESS);
            return false;
        }

        if (!RegexUtil.isMobileNO(phone)) {
            MsgUtilsWrapper.showToast(this, "您输入的手机号格式有误 请重新输入", MsgUtilsWrapper.Type.SUCCESS);
            return false;
        }

        return true;
    }

    /**
     * When offline, shows "network not connected" instead of the given message.
     */
    private void showMessage(String msg) {
        if (!NetworkUtil.isNetworkConnected(this)) {
            MsgUtilsWrapper.showToast(this, "网络尚未连接");
            return;
        }
        MsgUtilsWrapper.showToast(this, msg, MsgUtilsWrapper.Type.SUCCESS);
    }

    private void focusSmsCode() {
        mPvSmsCode.requestFocus();
    }

    private void onLoginFailed(String msg) {
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        ReportUtil.reportLoginResult(reportInfo);
        hideLoading();
        showMessage(msg);
    }

    /**
     * A null userModel is reported and shown as a failure. Otherwise it saves the model with the
     * WeChat flag cleared, sets the member id and push alias, and posts LoginOrLogoutEvent(0). It
     * then fetches a live token, passing true only when from is "42", routes by infoComplete and
     * closes the login activities.
     */
    private void onLoginSuccess() {
        hideLoading();
        if (this == null) {
            return;
        }
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        if (userModel == null) {
            reportInfo.setIsSuccess("1");
            ReportUtil.reportLoginResult(reportInfo);

            showMessage("登录失败");
            return;
        }
        userModel.setIsLoginFromWx(0);
        AccountUtil.getInstance().saveUserModel(userModel);
        InnoManager.setMemberId(userModel.getMemberId());
        PushHelper.getInstance().setPushAlias();
        EventBus.getDefault().post(new LoginOrLogoutEvent(0));

        reportInfo.setIsSuccess("0");
        ReportUtil.reportLoginResult(reportInfo);
        QttLiveManager.getInstance().fetchQttLiveToken(ContextUtil.getContext(), TextUtils.equals(from, "42"));
        if (userModel.getInfoComplete() == 1) {
            Router.build("qkan://app/main").go(this);
        } else {
            Router.build("qkan://app/login_edit_profile").go(this);
        }
        ActivityTaskManager.closeLoginActivities();
    }

    /**
     * Reverses showSmsInput. It restores the mode's title and WeChat link, hides the tip, code box
     * and resend button, clears the typed code, refills the phone box and appends another
     * phone-step prefix.
     */
    private void resetToPhoneInput() {
        step = MODE_NORMAL;
        switch (bindByMember) {
            case 2001:
                mTvTitle.setText("绑定手机号");
                mTvWxLogin.setVisibility(View.GONE);
                break;
            case 2002:
                mTvTitle.setText("更换手机号");
                mTvWxLogin.setVisibility(View.GONE);
                break;
            default:
                mTvTitle.setText("请输入手机号码");
                mTvWxLogin.setVisibility(View.VISIBLE);
                break;
        }
        mTvTips.setVisibility(View.GONE);
        mTvTips.setText("");
        mEtwcPhone.setVisibility(View.VISIBLE);
        mEtwcPhone.setText(phone);
        mEtwcPhone.requestFocus();
        mPvSmsCode.setVisibility(View.GONE);
        mPvSmsCode.clear();
        mStvCode.setVisibility(View.GONE);
        mFlLoginNext.setVisibility(View.VISIBLE);

        mEtwcPhone.requestFocus();

        Variables.cachedSessionId += PREFIX_PHONE_STEP;
        if (bindByMember == 0) {
            ReportUtil.reportLoginAction(com.selvirel.sdk.video.model.ReportInfo.newInstance().setAction(Variables.cachedSessionId.substring(0, Variables.cachedSessionId.length() - 1)).setType("0"));
        }
    }

    /**
     * Hides the phone box and WeChat link in every mode and shows the code box and resend button.
     * The tip shows phone through Utils.maskString(phone, 3, 4). The code-step prefix is appended,
     * e.g. "3-" becomes "3-4-" and "3-4" is reported.
     */
    private void showSmsInput() {
        step = MODE_ALTERNATE;

        mTvTitle.setText("请输入验证码");
        mTvTips.setVisibility(View.VISIBLE);
        mTvTips.setText(String.format("验证码已发送到%s", Utils.maskString(phone, 3, 4)));
        mEtwcPhone.setVisibility(View.GONE);
        mEtwcPhone.setText(phone);
        mPvSmsCode.setVisibility(View.VISIBLE);
        mPvSmsCode.requestFocus();
        mStvCode.setVisibility(View.VISIBLE);
        mFlLoginNext.setVisibility(View.GONE);
        mTvWxLogin.setVisibility(View.GONE);
        mPvSmsCode.requestFocus();

        Variables.cachedSessionId += PREFIX_CODE_STEP;
        if (bindByMember == 0) {
            ReportUtil.reportLoginAction(com.selvirel.sdk.video.model.ReportInfo.newInstance().setAction(Variables.cachedSessionId.substring(0, Variables.cachedSessionId.length() - 1)).setType("0"));
        }
    }

    /**
     * Enables next at 11 or more characters and disables it for empty or shorter text. checkPhone
     * checks the format only when a code is requested.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s) || s.length() < 11) {
                mFlLoginNext.setEnabled(false);
            } else {
                mFlLoginNext.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Debounced, then passes login mode 2 to doLogin.
     */
    private void loginWithCode(String mTelephone, String mSmsCode) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        doLogin(2, mTelephone, mSmsCode);
    }

    /**
     * Checks the network with the context from ContextUtil and returns silently without one.
     * Loading is shown before the presenter call, and the loginSuccess and loginFailed callbacks
     * hide it.
     */
    private void doLogin(int loginMode, String mTelephone, String mSmsCode) {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }

        if (!NetworkUtil.isNetworkConnected(context)) {
            MsgUtilsWrapper.showToast(context, "网络尚未连接", MsgUtilsWrapper.Type.ERROR);
            return;
        }
        showLoading();

        presenter.login(mTelephone, mSmsCode, "", loginMode);
    }
}
