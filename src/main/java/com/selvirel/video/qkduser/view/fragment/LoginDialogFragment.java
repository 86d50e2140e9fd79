/*
 * Runs a phone login dialog hosted by LoginCommonActivity, with SMS-code login, one-tap operator
 * login and a route to WeChat binding, shown either as a bottom sheet (MODE_0) or full screen (any
 * other style). initPresenter reads the arguments, starts prefetching the device's phone number
 * and connects an AccountViewWrapper to an AccountPresenter. onClick starts both login paths, and
 * the presenter callbacks lead into onLoginSuccess or onLoginFailed. Those report the result, then
 * open the main page or hand over to the activity's profile dialog. Shared fields such as
 * loginStyle, quickLoginState, quickLoginMobile and isFormValid decide which panel is visible and
 * which login a button starts. Six quick taps on the title or tips text open dialogs that switch
 * the server environment or a stored city.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.transition.TransitionManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.RegexUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.norvarel.qukan.web.api.model.ApiRequest;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.base.BaseDialogFragment;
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
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.SMSTextView;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.view.activity.LoginCommonActivity;
import com.selvirel.video.qkduser.widget.LoginVerification;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Views are injected by ButterKnife from the layout chosen in getLayoutId, so a view that a layout
 * lacks stays null. That is why several callbacks null-check views before touching them.
 */
public class LoginDialogFragment extends BaseDialogFragment {
    public static final String EXTRA_FROM = "from";
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    @BindView(R2.id.coordinator)
    @Nullable CoordinatorLayout mCoordinator;
    @BindView(R2.id.touch_outside)
    @Nullable View mTouchOutside;
    @BindView(R2.id.ll_main)
    LinearLayout mLlMain;
    @BindView(R2.id.login_close_btn)
    ImageView mCloseBtn;
    @BindView(R2.id.login_title_tv)
    TextView mTitleTv;
    @BindView(2131493760)
    TextView mTvTips;
    @BindView(R2.id.login_tel_edt)
    EditTextWithClear mTelEdt;
    @BindView(R2.id.login_tel_error_tv)
    TextView mTelErrorTv;
    @BindView(R2.id.login_tel_line)
    View mTelLine;
    @BindView(R2.id.login_code_edt)
    EditTextWithClear mVerCodeEdt;
    @BindView(R2.id.login_code_error_tv)
    TextView mCodeErrorTv;
    @BindView(R2.id.login_code_line)
    View mCodeLine;
    @BindView(R2.id.login_sms_send_tv)
    SMSTextView mSmsSendTv;
    @BindView(R2.id.login_btn)
    TextView mLoginBtn;
    @BindView(R2.id.login_arg_check_box)
    ImageView mArgCheckBox;
    @BindView(R2.id.login_arg_tv)
    TextView mTextArg;
    @BindView(R2.id.login_splace_holder)
    View mSplaceHolder;
    @BindView(R2.id.ll_content)
    LinearLayout mLlContent;
    @BindView(R2.id.login_arg_serect_tv)
    TextView mTextArgSerect;
    @BindView(R2.id.arg_layout)
    LinearLayout mArgLayout;
    @BindView(R2.id.iv_back)
    ImageView mIvBack;
    @BindView(R2.id.ll_login_area_a)
    ConstraintLayout mLlLoginAreaA;
    @BindView(R2.id.tv_phone)
    TextView mTvPhone;
    @BindView(R2.id.tv_operator)
    TextView mTvOperator;
    @BindView(R2.id.btn_quick_login)
    TextView mBtnQuickLogin;
    @BindView(R2.id.ll_login_area_b)
    ConstraintLayout mLlLoginAreaB;
    @BindView(R2.id.tv_quick_login_b)
    TextView mTvQuickLoginB;
    @BindView(R2.id.iv_quick_login_icon_b)
    ImageView mIvQuickLoginIconB;
    @BindView(R2.id.fl_quick_login_a)
    FrameLayout mFlQuickLoginA;
    @BindView(R2.id.tv_quick_login_a)
    TextView mTvQuickLoginA;
    @BindView(R2.id.ll_quick_login_b)
    LinearLayout mLlQuickLoginB;
    @BindView(R2.id.ll_quick_login_area)
    LinearLayout mLlQuickLoginArea;
    @BindView(R2.id.rl_phone_area)
    RelativeLayout mRlPhoneArea;
    @BindView(R2.id.ll_normal_login_area)
    LinearLayout mLLNormalLoginArea;

    /**
     * Ring of the last six tap times on the title and on the tips text. onTitleTap and onCityTap
     * shift it left and put the newest time in the last slot.
     */
    private long[] titleTaps = new long[6];
    private long[] cityTaps = new long[6];
    private final static int TAP_COUNT = 6;
    private final static int TAP_WINDOW_MS = 2000;

    /**
     * Shows the dialog under a fixed tag and registers it with the host through a cast. The
     * activity passed in must therefore be a LoginCommonActivity, or this throws
     * ClassCastException.
     */
    public static DialogFragment show(Activity activity, FragmentManager transaction, Bundle bundle) {
        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(transaction, "LoginDialogFragment");
        ((LoginCommonActivity)activity).setDialogFragment(fragment);
        return fragment;
    }

    /**
     * Source and activity ids sent with every login report. They default to "1" and "0" until
     * applyArguments overrides them.
     */
    private String fromSource = "1";
    private String activityId = "0";

    public static final int ACTION_0 = 0;
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int LOGIN_TYPE_QUICK = 4;

    /**
     * Either LoginFragment.LOGIN_TYPE_SMS, set by doLogin, or LOGIN_TYPE_QUICK, set by the
     * quick-login callbacks. Reports send type "0" only for the SMS value and "2" for anything
     * else.
     */
    private int loginType;
    private IAccountPresenter accountPresenter;
    private IAccountView accountView;
    private SoftReference<Fragment> fragmentRef;
    private String phoneNumber;
    /**
     * SMS captcha type, sent as the string "7" in requestSmsCode and passed to LoginVerification
     * when extra verification is needed.
     */
    private int smsType = 7;
    private boolean smsCodeQueried = false;
    private UserModel userModel;
    private ReportInfo reportInfo;
    private int loginStyle = MODE_0;
    /**
     * 0 means the phone and code form is active, 1 means the one-tap panel is active. The shared
     * login button reads it to pick SMS login or operator auth, and the quick-login toggle flips
     * it.
     */
    private int quickLoginState = 0;
    private String title = StringUtils.getString(R.string.str_login_title_default);

    /**
     * Number and operator code returned by the prefetch callback. An empty number hides the
     * quick-login entries and makes the normal phone button fall back to the SMS form.
     */
    private String quickLoginMobile;
    private String operatorType;

    private float touchDownY = 0;
    private float touchDeltaY = 0;

    /**
     * True when the phone text has at least 11 characters and the code at least 4. The agreement
     * checkbox listener combines it with the checkbox state to enable the login button.
     */
    private boolean isFormValid;
    private String telText;
    private String codeText;
    private Bundle telBundle;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (touchDeltaY < (ScreenUtil.getScreenHeight() / 4)) {
                        mLlMain.setTranslationY(0);
                    } else {
                        dismiss();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchDeltaY = Math.abs(event.getY() - touchDownY);
                    mLlMain.setTranslationY(touchDeltaY);
                    DebugLoggerHelper.log("MotionEvent.ACTION_MOVE--" + touchDeltaY + "--");
                    break;
            }
            return true;
        }
    };

    /**
     * Any loginStyle other than MODE_0 selects the full-screen layout. For example, the MODE_2
     * default from applyArguments gives full screen. The value in effect when this is called
     * decides which set of views exists.
     */
    @Override
    protected int getLayoutId() {
        return loginStyle == MODE_0 ? R.layout.dialog_fragment_login_bottom : R.layout.dialog_fragment_login_full_screen;
    }

    /**
     * Tracks the phone field. When the text reaches 11 characters it moves focus to the code
     * field, unless that field already has focus.
     */
    private TextWatcher telWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mTelErrorTv.setText("");
            telText = s.toString();
            if (telText.length() >= 11 && !mVerCodeEdt.hasFocus()) {
                mVerCodeEdt.requestFocus();
            }
            // While no code has been typed, the login button state is left alone; codeWatcher sets
            // it once a code appears.
            if (TextUtils.isEmpty(codeText)) {
                return;
            }
            // The form is valid only if phone length is at least 11 and code length at least 4.
            // For example, an 11-digit number with a 3-digit code disables the button. Even a
            // valid form enables the button only while the agreement box is checked.
            if (TextUtils.isEmpty(telText) || TextUtils.isEmpty(codeText) || telText.length() < 11 || codeText.length() < 4) {
                mLoginBtn.setEnabled(false);
                isFormValid = false;
            } else {
                if (mArgCheckBox.isSelected()) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
                isFormValid = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Tracks the code field with the same validity rule as telWatcher, and closes the soft
     * keyboard once the code reaches 4 characters.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mCodeErrorTv.setText("");
            codeText = s.toString();
            if (TextUtils.isEmpty(telText) || TextUtils.isEmpty(codeText) || telText.length() < 11 || codeText.length() < 4) {
                mLoginBtn.setEnabled(false);
                isFormValid = false;
            } else {
                if (mArgCheckBox.isSelected()) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
                isFormValid = true;
            }
            if (codeText.length() >= 4) {
                KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Builds all non-view state. It applies the arguments first, so fromSource, loginStyle and
     * title are known before the prefetch and presenter callbacks use them.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        Bundle bundle = getArguments();
        if (bundle != null) {
            applyArguments(bundle);
        }

        // Prefetch reports its result asynchronously. The callback first checks that the activity
        // is alive and the login area views were bound, because it may arrive after the dialog is
        // gone or in a layout without these views.
        FastLoginService.getInstance().prefetchPhone(mActivityRef.get(), new FastLoginPhoneCallback() {
            @Override
            public void onPhoneResult(String operator, int code, String result, String mobile) {
                if (mActivityRef.get() == null || mActivityRef.get().isFinishing() || mLlLoginAreaA == null
                        || mLlLoginAreaB == null || mFlQuickLoginA == null || mLlQuickLoginB == null) {
                    return;
                }
                DebugLoggerHelper.log("--FastLoginPhoneCallback--operator--" + operator + "--code--" + code + "--message--" + result + "--mobile--" + mobile);

                quickLoginMobile = mobile;
                operatorType = operator;

                // Reports prefetch action "0" when a number came back and "1" when it is empty,
                // with the operator as type.
                if (!TextUtils.isEmpty(mobile)) {
                    ReportUtil.reportFastLoginPrefetch(ReportInfo.newInstance().setAction("0").setStatus("0").setType(operator));
                } else {
                    ReportUtil.reportFastLoginPrefetch(ReportInfo.newInstance().setAction("1").setStatus("0").setType(operator));
                }

                // Only updates the panels when the normal login area is hidden, which initView
                // does for the full-screen style. In the bottom style the panels are rearranged
                // later, when the phone button is tapped. The view work is posted with
                // runOnUiThread because the callback thread is not guaranteed.
                if (mLLNormalLoginArea.getVisibility() == View.GONE) {
                    mActivityRef.get().runOnUiThread(() -> {
                        if (loginStyle == MODE_0) {
                            mLlLoginAreaA.setVisibility(View.VISIBLE);
                            mLlLoginAreaB.setVisibility(View.GONE);
                        } else {
                            mLlLoginAreaA.setVisibility(View.VISIBLE);
                            mLlLoginAreaB.setVisibility(View.GONE);
                        }
                        // With a number, both constraint areas are animated to the layouts that
                        // show the quick-login buttons. Without one, both quick-login entry views
                        // are hidden, so the user can only log in by SMS.
                        if (!TextUtils.isEmpty(quickLoginMobile)) {
                            mLlQuickLoginB.setVisibility(View.VISIBLE);
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(mActivityRef.get(), R.layout.view_normal_login_btn_show);
                            TransitionManager.beginDelayedTransition(mLlLoginAreaA);
                            constraintSet.applyTo(mLlLoginAreaA);

                            ConstraintSet constraintSet2 = new ConstraintSet();
                            constraintSet2.clone(mActivityRef.get(), R.layout.view_quick_login_btn_show);
                            TransitionManager.beginDelayedTransition(mLlLoginAreaB);
                            constraintSet2.applyTo(mLlLoginAreaB);
                        } else {
                            // 没有获取到号码，隐藏快捷登录
                            mFlQuickLoginA.setVisibility(View.GONE);
                            mLlQuickLoginB.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        reportInfo = new ReportInfo();
        // Soft reference to this fragment that the presenter callbacks check. onDestroy clears it,
        // so results arriving after destruction return early instead of touching dead views.
        fragmentRef = new SoftReference<>(LoginDialogFragment.this);
        accountView = new AccountViewWrapper(LoginDialogFragment.this) {

            // One-tap login success. It stores the user and updates the uid, and it marks
            // loginType as quick before onLoginSuccess so the report carries type "2".
            @Override
            public void quickLoginSuccess(UserModel model) {
                super.quickLoginSuccess(model);
                userModel = model;
                AccountUtil.getInstance().updateUid(model.getUid(), true);
                loginType = LOGIN_TYPE_QUICK;
                onLoginSuccess();
            }

            @Override
            public void quickLoginFailed(int code, String msg) {
                super.quickLoginFailed(code, msg);
                loginType = LOGIN_TYPE_QUICK;
                onLoginFailed(msg);
            }

            // SMS login success. loginType was already set by doLogin, so only the user model and
            // uid are recorded before onLoginSuccess.
            @Override
            public void loginSuccess(UserModel model) {
                super.loginSuccess(model);
                userModel = model;
                AccountUtil.getInstance().updateUid(model.getUid(), true);
                onLoginSuccess();
            }

            @Override
            public void loginFailed(int code, String msg) {
                super.loginFailed(code, msg);
                onLoginFailed(msg);
            }

            // Code 0 confirms the SMS was sent ("verification code sent"), starts the resend
            // countdown and moves focus to the code field. Any other code shows the server message
            // under the phone field.
            @Override
            public void getSmsCaptchaSuccess(Response data) {
                super.getSmsCaptchaSuccess(data);
                if (fragmentRef == null || fragmentRef.get() == null) return;
                if (data.getCode() == 0) {
                    MsgUtilsWrapper.showMessage(mActivityRef.get(), "验证码已发送", mLlMain);
                    mSmsSendTv.startCountdown();
                    focusCodeField();
                } else if (data.getCode() == -125) {
                    mTelErrorTv.setText(data.getMessage());
                } else {
                    mTelErrorTv.setText(data.getMessage());
                }
            }

            @Override
            public void getSmsCaptchaFailed(int code, String msg) {
                super.getSmsCaptchaFailed(code, msg);
                if (fragmentRef == null || fragmentRef.get() == null) return;
                // Code -171 opens a LoginVerification dialog for the same phone and smsType, but
                // only while this fragment is not being removed and the activity is not finishing.
                // Its listener starts the countdown once the code has been requested through it.
                if (code == -171 && !isRemoving() && !mActivityRef.get().isFinishing()) {
                    // 需要登录验证
                    Log.e("smsCaptcha", "getSmsCaptchaFailed need LoginVerification");
                    SLog.e("smsCaptcha", "getSmsCaptchaFailed need LoginVerification ");
                    LoginVerification loginVerification = new LoginVerification(mActivityRef.get(), phoneNumber, smsType, new LoginVerification.Listener() {
                        @Override
                        public void onQueriedSmsCode() {
                            if (fragmentRef == null || fragmentRef.get() == null) return;
                            smsCodeQueried = true;
                            mSmsSendTv.startCountdown();
                            focusCodeField();
                        }
                    });
                    loginVerification.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface di) {
                        }
                    });
                    // Both input fields give up focus before the verification dialog is shown.
                    if (mTelEdt != null) {
                        mTelEdt.clearFocus();
                    }
                    if (mVerCodeEdt != null) {
                        mVerCodeEdt.clearFocus();
                    }
                    loginVerification.show();
                } else {
                    if (mTelErrorTv != null) {
                        mTelErrorTv.setText(msg);
                    }
                }
            }
        };

        // The presenter reports back only through accountView, so all login and captcha outcomes
        // arrive in the wrapper above.
        accountPresenter = new AccountPresenter(accountView);
    }

    /**
     * Records the failed login (isSuccess "1") with the current source, type and activity id, then
     * hides the loading indicator and shows the message. showMessage replaces the message with a
     * network notice when offline.
     */
    private void onLoginFailed(String message) {
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        reportInfo.setFrom(fromSource).setType(loginType == LoginFragment.LOGIN_TYPE_SMS ? "0" : "2").setActId(activityId).setIsSuccess("1");
        ReportUtil.reportLoginResult(reportInfo);
        hideLoading();
        showMessage(message);
    }

    /**
     * Returns before reporting if the fragment reference was cleared or the context is gone. A
     * null userModel is reported and shown as a failure ("login failed"), even though the
     * presenter signalled success.
     */
    private void onLoginSuccess() {
        if (fragmentRef == null || fragmentRef.get() == null) return;
        hideLoading();
        if (getContext() == null) return;
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        reportInfo.setFrom(fromSource).setType(loginType == LoginFragment.LOGIN_TYPE_SMS ? "0" : "2").setActId(activityId);
        if (userModel == null) {
            reportInfo.setIsSuccess("1");
            ReportUtil.reportLoginResult(reportInfo);
            showMessage("登录失败");
            return;
        }
        // Saves the user and member id and sets the push alias before posting
        // LoginOrLogoutEvent(0). Subscribers such as onLoginOrLogoutEvent below can then read the
        // saved account.
        AccountUtil.getInstance().saveUser(userModel);
        InnoManager.setMemberId(userModel.getMemberId());
        PushHelper.getInstance().setPushAlias();
        EventBus.getDefault().post(new LoginOrLogoutEvent(0));
        reportInfo.setIsSuccess("0");
        ReportUtil.reportLoginResult(reportInfo);
        // Requests the live-streaming token, passing true only when the login came from source
        // "42".
        QttLiveManager.getInstance().fetchQttLiveToken(ContextUtil.getContext(), TextUtils.equals(fromSource, "42"));
        // An infoComplete value of 1 goes straight to the main page and finishes the host. Any
        // other value dismisses this dialog and asks the host activity to show its profile editor
        // with the suggested nickname and this dialog's style.
        if (userModel.getInfoComplete() == 1) {
            Router.build("qkan://app/main").go(this);
            if (mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
                mActivityRef.get().finish();
            }
        } else {
            dismiss();
            ((LoginCommonActivity)mActivityRef.get()).showEditProfileDialog(userModel.getRandNickname(), loginStyle);
        }
    }

    /**
     * Moves focus to the code field with the cursor after any existing text, and clears both error
     * labels so old errors do not stay next to a fresh code request.
     */
    private void focusCodeField() {
        mVerCodeEdt.requestFocus();
        String code = mVerCodeEdt.getText().toString();
        if (!TextUtils.isEmpty(code)) {
            mVerCodeEdt.setSelection(code.length());
        }
        mTelErrorTv.setText("");
        mCodeErrorTv.setText("");
    }

    /**
     * Posts LoginClosedEvent on every destruction, whether or not login succeeded. After the base
     * teardown it clears fragmentRef, which makes the pending presenter callbacks return early.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().post(new LoginClosedEvent());
        super.onDestroy();
        fragmentRef.clear();
    }

    @Override
    protected void initData() {
    }

    /**
     * Sets the window shape for the chosen style each time the dialog starts. This has to run
     * after the dialog exists, because it edits the dialog window's attributes.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // An empty click listener makes the panel clickable, so taps on the panel itself are
        // consumed there.
        mLlMain.setOnClickListener((view) -> {
        });
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Bottom style: tapping outside, hiding the sheet, or the accessibility dismiss action
        // each dismiss the dialog and also finish the host activity, so closing the sheet leaves
        // the login screen entirely.
        if (loginStyle == MODE_0) {
            mTouchOutside.setOnClickListener((view) -> {
                dismiss();
                if (mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
                    mActivityRef.get().finish();
                }
            });
            attributes.gravity = Gravity.BOTTOM;
            // -1 is MATCH_PARENT, so the sheet spans the full width and wraps its content height.
            attributes.width = -1;
            // The sheet starts expanded and is made hideable, so dragging it down reaches
            // STATE_HIDDEN, which the callback turns into a dismiss.
            final BottomSheetBehavior behavior = BottomSheetBehavior.from(mLlMain);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    DebugLoggerHelper.log("--onStateChanged--newState--" + newState);
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                        if (mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
                            mActivityRef.get().finish();
                        }
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
            behavior.setHideable(true);
            // Exposes a dismiss action to accessibility services, so users of those services can
            // close the sheet without dragging.
            ViewCompat.setAccessibilityDelegate(mLlMain, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                }
                @Override
                public boolean performAccessibilityAction(View host, int action, Bundle args) {
                    if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS) {
                        dismiss();
                        if (mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
                            mActivityRef.get().finish();
                        }
                        return true;
                    }
                    return super.performAccessibilityAction(host, action, args);
                }
            });

            mLlMain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            attributes.windowAnimations = R.style.SnackInOutAnim;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // Full-screen style: centered, full width, with the height set to the screen height in
            // pixels. The content is stretched to match and the spacer view is shown.
            attributes.gravity = Gravity.CENTER;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ScreenUtil.getScreenHeight();
            attributes.windowAnimations = R.style.ScaleInOutAnim;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLlContent.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mSplaceHolder.setVisibility(View.VISIBLE);
            mLlContent.setLayoutParams(lp);
        }
        window.setAttributes(attributes);
    }

    /**
     * Closes the soft keyboard on every dismissal, whichever path triggered it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        DebugLoggerHelper.log("--LoginDialogFragment--onDismiss");
        super.onDismiss(dialog);
        KeyboardUtil.closeSoftKeyboard(mCloseBtn);
    }

    /**
     * Sets the initial panel layout for the style, records the screen view in the session trail
     * and wires the form listeners.
     */
    @Override
    protected void initView(View v) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTitleTv.setText(title);

        if (loginStyle == MODE_0) {
            // Appends a step to the shared session trail and reports the trail without its final
            // dash. For example, an empty trail becomes "11-" and is reported as "11"; a trail
            // already at "9-" becomes "9-11-" and is reported as "9-11".
            Variables.cachedSessionId = Variables.cachedSessionId + "11-";
            ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction(Variables.cachedSessionId.substring(0, Variables.cachedSessionId.length() - 1)).setType("0"));
            // Bottom style first shows only the normal login area; the phone form and quick panels
            // appear when the phone button is tapped. Full-screen style goes straight to the phone
            // form.
            mLlLoginAreaA.setVisibility(View.GONE);
            mLlLoginAreaB.setVisibility(View.GONE);
            mTvTips.setVisibility(View.GONE);
            mRlPhoneArea.setVisibility(View.GONE);
            mLlQuickLoginArea.setVisibility(View.GONE);
            mLLNormalLoginArea.setVisibility(View.VISIBLE);
        } else {
            Variables.cachedSessionId = Variables.cachedSessionId + "9-";
            ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction(Variables.cachedSessionId.substring(0, Variables.cachedSessionId.length() - 1)).setType("0"));
            mLlLoginAreaA.setVisibility(View.VISIBLE);
            mLlLoginAreaB.setVisibility(View.GONE);
            mTvTips.setVisibility(View.VISIBLE);
            mRlPhoneArea.setVisibility(View.VISIBLE);
            mLlQuickLoginArea.setVisibility(View.GONE);
            mLLNormalLoginArea.setVisibility(View.GONE);
        }

        // Bottom style uses the rounded top background with a close button, full-screen uses a
        // plain white background with a back arrow.
        if (loginStyle == MODE_0) {
            mLlMain.setBackgroundResource(R.drawable.bg_top_corner_white_20dp);
            mIvBack.setVisibility(View.GONE);
            mCloseBtn.setVisibility(View.VISIBLE);
        } else {
            mLlMain.setBackgroundResource(R.color.white);
            mIvBack.setVisibility(View.VISIBLE);
            mCloseBtn.setVisibility(View.GONE);
        }

        mTelEdt.addTextChangedListener(telWatcher);
        mVerCodeEdt.addTextChangedListener(codeWatcher);

        mTelEdt.setOnFocusChangeListener((view, hasFocus) -> {
            if (mTelLine == null) {
                return;
            }
            mTelLine.setSelected(hasFocus);
        });

        // Each input's underline is marked selected while its field has focus.
        mVerCodeEdt.setOnFocusChangeListener((view, hasFocus) -> {
            if (mCodeLine == null) {
                return;
            }
            mCodeLine.setSelected(hasFocus);
        });

        // The agreement box starts checked. Toggling it enables the login button only when the
        // form is also valid, and enables the quick-login button from the checkbox alone.
        mArgCheckBox.setSelected(true);
        mArgCheckBox.setImageResource(R.drawable.icon_login_checked);
        mArgCheckBox.setOnClickListener((view) -> {
            if (mLoginBtn == null || mBtnQuickLogin == null) {
                return;
            }
            boolean selected = !view.isSelected();
            mArgCheckBox.setSelected(selected);
            mArgCheckBox.setImageResource(selected ? R.drawable.icon_login_checked : R.drawable.icon_login_uncheck);
            mLoginBtn.setEnabled(selected && isFormValid);
            mBtnQuickLogin.setEnabled(selected);
        });
        smsType = 7;
    }

    /**
     * Reads the launch arguments with defaults. These values are used for every later report and
     * for choosing the layout.
     */
    private void applyArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        fromSource = arguments.getString(EXTRA_FROM, "1");
        activityId = arguments.getString("activity_id", "0");
        // A source of "H5", in any letter case, is reported as source "12".
        if (fromSource.equalsIgnoreCase("H5")) {
            fromSource = "12";
        }
        // With no style argument the dialog uses MODE_2, which getLayoutId treats as full screen.
        loginStyle = arguments.getInt("extra_login_dialog_fragment_style", MODE_2);
        title = arguments.getString("extra_login_dialog_fragment_title", StringUtils.getString(R.string.str_login_title_default));
    }

    /**
     * One handler serves every clickable control and branches on the view id. The shared login
     * button and the quick-login toggle both depend on quickLoginState.
     */
    @OnClick({R2.id.login_close_btn, R2.id.fl_quick_login_a, R2.id.login_btn, R2.id.login_sms_send_tv, R2.id.login_arg_tv, R2.id.login_title_tv, R2.id.tv_tip, R2.id.login_arg_serect_tv, R2.id.fl_phone_login_normal, R2.id.ll_wechat_login_b, R2.id.ll_quick_login_b, R2.id.iv_back, R2.id.btn_quick_login, R2.id.fl_wechat_login_normal, R2.id.fl_wechat_login_a})
    public void onClick(View v) {
        // Close and back both report the close and dismiss. Only the bottom style also finishes
        // the host activity, so in full-screen style the activity stays open.
        if (v.getId() == R.id.login_close_btn || v.getId() == R.id.iv_back) {
            ReportUtil.reportLoginClose(new ReportInfo().setFrom(fromSource).setActId(activityId));
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            dismiss();
            if (loginStyle == MODE_0 && mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
                mActivityRef.get().finish();
            }
        } else if (v.getId() == R.id.fl_wechat_login_a || v.getId() == R.id.ll_wechat_login_b || v.getId() == R.id.fl_wechat_login_normal) {
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            // WeChat binding opens with request code 1003, and onActivityResult handles its
            // result. An empty source is sent as "10".
            Router.build("qkan://app/bind_wechat")
                    .with("should_load_member", false)
                    .with("wx_appid", ThirdKeyUtil.getWxAppId())
                    .with("from", TextUtils.isEmpty(fromSource) ? "10" : fromSource)
                    .with("login_act_id", activityId).requestCode(1003)
                    .go(this);
            // The reported action code depends on which WeChat button was tapped and on the style.
            if (loginStyle == MODE_0) {
                if (v.getId() == R.id.fl_wechat_login_normal) {
                    ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("26").setType("1"));
                } else {
                    ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("29").setType("1"));
                }
            } else {
                ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("21").setType("1"));
            }
        } else if (v.getId() == R.id.login_btn || v.getId() == R.id.btn_quick_login) {
            // In state 0 the button logs in with the typed phone and code. In state 1 it requests
            // operator auth, with the loading indicator shown until a token is forwarded to the
            // presenter or the auth returns no token.
            if (quickLoginState == 0) {
                if (loginStyle == MODE_0) {
                    ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("30").setType("1"));
                } else {
                    ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("22").setType("1"));
                }
                KeyboardUtil.closeSoftKeyboard(mCloseBtn);
                loginWithCode(mTelEdt.getText().toString(), mVerCodeEdt.getText().toString());
            } else {
                if (loginStyle == MODE_0) {
                    ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("32").setType("1"));
                } else {
                    ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("24").setType("1"));
                }
                showLoading();
                FastLoginService.getInstance().requestAuth(getContext(), new FastLoginAuthCallback() {
                    @Override
                    public void onResult(int resultCode, String frontierToken, String operator, String message) {
                        DebugLoggerHelper.log("--FastLoginAuthCallback--operator--" + operator + "--resultCode--" + resultCode + "--message--" + message + "--t--" + frontierToken);
                        // A token goes to the presenter with the mapped operator code, and the
                        // presenter's quick-login callbacks then finish the flow. An empty token
                        // only hides the loading indicator, with no message shown.
                        if (!TextUtils.isEmpty(frontierToken)) {
                            accountPresenter.quickLogin(frontierToken, getOperatorCode());
                        } else {
                            hideLoading();
                        }
                    }
                });

            }

        } else if (v.getId() == R.id.login_sms_send_tv) {
            // Double taps are ignored. The phone number is stored before validation, so the
            // verification dialog and later requests use the same number.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            phoneNumber = mTelEdt.getText().toString();
            if (!validatePhone(phoneNumber)) {
                return;
            }
            requestSmsCode(phoneNumber);
        } else if (v.getId() == R.id.login_arg_tv) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            // Both agreement links open the in-app web page with a URL from H5PathUtil; double
            // taps are ignored.
            Router.build("qkan://app/web_activity")
                    .with("extra_web_url", H5PathUtil.getInstance(getActivity()).getArgument())
                    .go(this);
        } else if (v.getId() == R.id.login_arg_serect_tv) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            Router.build("qkan://app/web_activity")
                    .with("extra_web_url", H5PathUtil.getInstance(getActivity()).getArgumentSecret())
                    .go(this);
        } else if (v.getId() == R.id.login_title_tv) {
            // The title and tips text feed separate six-tap counters.
            onTitleTap();
        } else if (v.getId() == R.id.tv_tip) {
            onCityTap();
        } else if (v.getId() == R.id.fl_phone_login_normal) {
            // With a prefetched number, fast login enabled by the A/B config and the agreement
            // checked, this button starts operator auth at once. Otherwise it switches from the
            // normal area to the phone and code form.
            if (!TextUtils.isEmpty(quickLoginMobile) && AbTestManager.getInstance().isFastLoginEnabled() && mArgCheckBox.isSelected()) {
                ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("27").setType("1"));
                showLoading();
                FastLoginService.getInstance().requestAuth(getContext(), new FastLoginAuthCallback() {
                    @Override
                    public void onResult(int resultCode, String frontierToken, String operator, String message) {
                        DebugLoggerHelper.log("--FastLoginAuthCallback--operator--" + operator + "--resultCode--" + resultCode + "--message--" + message + "--t--" + frontierToken);
                        if (!TextUtils.isEmpty(frontierToken)) {
                            accountPresenter.quickLogin(frontierToken, getOperatorCode());
                        } else {
                            hideLoading();
                        }
                    }
                });
            } else {
                // Appends step "12-" to the session trail and reports it without the final dash,
                // as in initView.
                Variables.cachedSessionId = Variables.cachedSessionId + "12-";
                ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction(Variables.cachedSessionId.substring(0, Variables.cachedSessionId.length() - 1)).setType("0"));
                if (loginStyle == MODE_0) {
                    mLlLoginAreaA.setVisibility(View.VISIBLE);
                    mLlLoginAreaB.setVisibility(View.GONE);
                    ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("28").setType("1"));
                } else {
                    mLlLoginAreaA.setVisibility(View.VISIBLE);
                    mLlLoginAreaB.setVisibility(View.GONE);
                }
                // 有获取到号码
                if (!TextUtils.isEmpty(quickLoginMobile)) {
                    // Same panel setup as the prefetch callback: with a number, the quick-login
                    // buttons are animated in; without one, both entries are hidden.
                    mLlQuickLoginB.setVisibility(View.VISIBLE);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(mActivityRef.get(), R.layout.view_normal_login_btn_show);
                    TransitionManager.beginDelayedTransition(mLlLoginAreaA);
                    constraintSet.applyTo(mLlLoginAreaA);

                    ConstraintSet constraintSet2 = new ConstraintSet();
                    constraintSet2.clone(mActivityRef.get(), R.layout.view_quick_login_btn_show);
                    TransitionManager.beginDelayedTransition(mLlLoginAreaB);
                    constraintSet2.applyTo(mLlLoginAreaB);
                } else { // 没有获取到号码，隐藏快捷登录
                    mFlQuickLoginA.setVisibility(View.GONE);
                    mLlQuickLoginB.setVisibility(View.GONE);
                }

                mTvTips.setVisibility(View.VISIBLE);
                quickLoginState = 0;
                mRlPhoneArea.setVisibility(View.VISIBLE);
                // The normal area slides left and the phone form slides in from the right over 300
                // ms, both by the screen width minus 47 dp. For example, if dp2px(47f) were 141 on
                // a 1080-pixel-wide screen, both views move 939 pixels. When the animation ends
                // the normal area becomes GONE, so it stops taking touches.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLLNormalLoginArea, "translationX", new float[]{0, -(ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(47f))});
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(mRlPhoneArea, "translationX", new float[]{ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(47f), 0f});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animator1).with(animator2);
                animatorSet.setDuration(300);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLLNormalLoginArea.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
            }
        } else if (v.getId() == R.id.fl_quick_login_a || v.getId() == R.id.ll_quick_login_b) {
            // The quick-login button follows the agreement checkbox each time the panel is
            // toggled.
            mBtnQuickLogin.setEnabled(mArgCheckBox.isSelected());
            // State 0 to 1 fills the panel with the prefetched number and operator name, relabels
            // both toggles to "back", and slides the quick panel in while the phone form slides
            // out and is then set to GONE.
            if (quickLoginState == 0) {
                if (loginStyle == MODE_0) {
                    ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("31").setType("1"));
                } else {
                    ReportUtil.reportLoginAction(ReportInfo.newInstance().setAction("23").setType("1"));
                }
                quickLoginState = 1;

                mTvPhone.setText(quickLoginMobile);
                mTvOperator.setText(getOperatorName());
                mLlQuickLoginArea.setVisibility(View.VISIBLE);

                mIvQuickLoginIconB.setImageResource(R.drawable.login_icon_arrow_left);
                mTvQuickLoginB.setText("返回");
                mTvQuickLoginA.setText("返回");
                mTvQuickLoginA.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_icon_arrow_left, 0, 0, 0);

                ObjectAnimator animatorA = ObjectAnimator.ofFloat(mLlQuickLoginArea, "translationX", new float[]{ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(47f), 0f});
                ObjectAnimator animatorB = ObjectAnimator.ofFloat(mRlPhoneArea, "translationX", new float[]{0, -(ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(47f))});
                AnimatorSet animatorSetB = new AnimatorSet();
                animatorSetB.play(animatorA).with(animatorB);
                animatorSetB.setDuration(300);
                animatorSetB.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mRlPhoneArea.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSetB.start();
            } else {
                // State 1 to 0 reverses this: the phone form is made visible first so it can slide
                // back in, the toggles return to the "this-device login" label and icon, and the
                // quick panel is set to GONE after it slides out.
                quickLoginState = 0;

                mTvPhone.setText(quickLoginMobile);
                mTvOperator.setText(getOperatorName());
                mRlPhoneArea.setVisibility(View.VISIBLE);
                mIvQuickLoginIconB.setImageResource(R.drawable.login_icon_phone);
                mTvQuickLoginB.setText("本机登录");
                mTvQuickLoginA.setText("本机登录");
                mTvQuickLoginA.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_icon_phone, 0, 0, 0);

                ObjectAnimator animatorA = ObjectAnimator.ofFloat(mLlQuickLoginArea, "translationX", new float[]{0, ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(47f)});
                ObjectAnimator animatorB = ObjectAnimator.ofFloat(mRlPhoneArea, "translationX", new float[]{-(ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(47f)), 0f});
                AnimatorSet animatorSetB = new AnimatorSet();
                animatorSetB.play(animatorA).with(animatorB);
                animatorSetB.setDuration(300);
                animatorSetB.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLlQuickLoginArea.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSetB.start();
            }
        }
    }

    /**
     * Maps the three operator codes to display names for the quick panel. An empty or unknown code
     * gives an empty string.
     */
    private String getOperatorName() {
        String operator = "";
        if (!TextUtils.isEmpty(operatorType)) {
            switch (operatorType) {
                case "ctcc":
                    operator = "中国电信";
                    break;
                case "cmcc":
                    operator = "中国移动";
                    break;
                case "cucc":
                    operator = "中国联通";
                    break;
            }
        }
        return operator;
    }

    /**
     * Maps the same three codes to the identifiers sent with quickLogin. An empty or unknown code
     * is sent as an empty string.
     */
    private String getOperatorCode() {
        String operator = "";
        if (!TextUtils.isEmpty(operatorType)) {
            switch (operatorType) {
                case "ctcc":
                    operator = "chinatelecom";
                    break;
                case "cmcc":
                    operator = "chinamobile";
                    break;
                case "cucc":
                    operator = "chinaunicom";
                    break;
            }
        }
        return operator;
    }

    /**
     * Fires on the sixth tap when the oldest of the last six taps is at most 2000 ms old. For
     * example, taps at 0, 300, 600, 900, 1200 and 1500 ms leave slot 0 at 0, and 0 ≥ 1500 − 2000
     * passes. The array is then replaced with zeros, so six new taps are needed.
     */
    private void onTitleTap() {
        System.arraycopy(titleTaps, 1, titleTaps, 0, titleTaps.length - 1);
        titleTaps[titleTaps.length - 1] = SystemClock.uptimeMillis();
        if (titleTaps[0] >= SystemClock.uptimeMillis() - TAP_WINDOW_MS) {
            showEnvDialogWithPassword();
            titleTaps = null;
            titleTaps = new long[TAP_COUNT];
        }
    }

    /**
     * Same six-taps-in-2000-ms rule as onTitleTap, but opens the city dialog.
     */
    private void onCityTap() {
        System.arraycopy(cityTaps, 1, cityTaps, 0, cityTaps.length - 1);
        cityTaps[cityTaps.length - 1] = SystemClock.uptimeMillis();
        if (cityTaps[0] >= SystemClock.uptimeMillis() - TAP_WINDOW_MS) {
            showCityDialog().show();
            cityTaps = null;
            cityTaps = new long[TAP_COUNT];
        }
    }

    /**
     * On channels "1" and "-1" the environment dialog opens directly. On any other channel a
     * password prompt opens first, and only a match with a fixed string opens the environment
     * dialog. A mismatch shows a "wrong password" toast.
     */
    private void showEnvDialogWithPassword() {
        if (!TextUtils.equals(AppUtil.getChannel(getContext()), "1") && !TextUtils.equals(AppUtil.getChannel(getContext()), "-1")) {
            EditText input = new EditText(getActivity());
            input.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            new AlertDialog.Builder(getActivity())
                    .setTitle("请输入密码")
                    .setIcon(R.mipmap.ic_launcher)
                    .setView(input)
                    .setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) -> {
                        if (input == null) {
                            return;
                        }
                        if (TextUtils.equals(input.getText().toString(), "qkd888")) {
                            showEnvDialog().show();
                        } else {
                            ToastUtil.show("密码错误");
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            showEnvDialog().show();
        }
    }

    /**
     * Builder.show() already displays the dialog, and it is then returned to the caller. The first
     * three items switch to the test, pre-release or production environment, show a notice and
     * restart. The last item does nothing on its own; the confirm button applies the typed text as
     * a custom base URL when it is not empty.
     */
    private Dialog showEnvDialog() {
        String[] items = new String[]{"测试", "预发布", "正式", "自定义"};
        EditText input = new EditText(getActivity());
        return new AlertDialog.Builder(mActivityRef.get())
                .setTitle(TestEnvironmentUtil.getEnvironmentLabel())
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        TestEnvironmentUtil.useTestEnvironment();
                        MsgUtilsWrapper.showMessage(getContext(), "已切换到测试环境", mLlMain);
                        restartApp();
                    } else if (which == 1) {
                        TestEnvironmentUtil.usePreEnvironment();
                        MsgUtilsWrapper.showMessage(getContext(), "已切换到预发布环境", mLlMain);
                        restartApp();
                    } else if (which == 2) {
                        TestEnvironmentUtil.useProdEnvironment();
                        MsgUtilsWrapper.showMessage(getContext(), "已切换到正式环境", mLlMain);
                        restartApp();
                    }
                })
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(input.getText())) {
                            TestEnvironmentUtil.overrideBaseUrl(input.getText().toString());
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Selecting an item stores the choice both in Variables.cachedToken and in the "custom_city"
     * preference. The first entry stores an empty string instead of its name, and the other twelve
     * store their names.
     */
    private Dialog showCityDialog() {
        String[] items = new String[]{"大连市", "芜湖市", "绍兴市", "湖州市",
                "惠州市", "绵阳市", "济宁市", "长春市",
                "唐山市", "邯郸市", "盐城市", "江门市",
                "晋江市"};
        return new AlertDialog.Builder(mActivityRef.get())
                .setTitle(TestEnvironmentUtil.getEnvironmentLabel())
                .setItems(items, (dialog, which) -> {
                    // The confirm button has an empty handler, so only an item selection changes
                    // the stored value.
                    if (which == 0) {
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
    }

    /**
     * Clears the account data for the environment change and sets the restart flag, then kills
     * this process. Nothing after this call runs, so callers must finish their work first.
     */
    private void restartApp() {
        AppDataUtil.clearAccountForEnvChange();
        AppRestartManager.getInstance().setRestartFlag(0);
        Process.killProcess(Process.myPid());
    }

    /**
     * Checks run in order (empty, mobile-number format, agreement checked). The first failure
     * writes its message under the phone field and returns false.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            mTelErrorTv.setText("手机号不能为空");
            return false;
        }
        if (!RegexUtil.isMobileNO(phone)) {
            mTelErrorTv.setText("您输入的手机号格式有误 请重新输入");
            return false;
        }
        if (!mArgCheckBox.isSelected()) {
            mTelErrorTv.setText("请阅读并勾选用户协议");
            return false;
        }
        return true;
    }

    /**
     * Resets smsCodeQueried and sends smsType as text with empty extra fields. The result arrives
     * in getSmsCaptchaSuccess or getSmsCaptchaFailed.
     */
    private void requestSmsCode(String tel) {
        smsCodeQueried = false;
        phoneNumber = tel;
        accountPresenter.getSmsCaptcha(tel, smsType + "", "", "");
        Log.e("smsCaptcha", "getSmsCaptcha click tel = " + tel);
        SLog.e("smsCaptcha", "getSmsCaptcha click tel = " + tel);
    }

    /**
     * Ignores double taps, keeps the phone number in telBundle, then starts an SMS-type login.
     */
    private void loginWithCode(String tel, String smsCode) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        telBundle = new Bundle();
        telBundle.putString("extra_tel", tel);
        doLogin(LoginFragment.LOGIN_TYPE_SMS, tel, smsCode);
    }

    /**
     * Stops with a "network not connected" notice when offline. Otherwise it shows loading and
     * records the login type and phone for the result callbacks before calling the presenter.
     */
    private void doLogin(int type, String tel, String smsCode) {
        Context context = ContextUtil.getContext();
        if (context == null) return;
        if (!NetworkUtil.isNetworkConnected(context)) {
            MsgUtilsWrapper.showMessage(context, "网络尚未连接", mLlMain);
            return;
        }
        showLoading();
        loginType = type;
        phoneNumber = tel;
        accountPresenter.login(tel, smsCode, "", type);
    }

    /**
     * When offline, shows the network notice in place of the given message.
     */
    private void showMessage(String msg) {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showMessage(mActivityRef.get(), "网络尚未连接", mLlMain);
            return;
        }
        MsgUtilsWrapper.showMessage(getContext(), msg, mLlMain);
    }

    /**
     * Handles the WeChat binding result from request code 1003. Only RESULT_OK with
     * extra_login_success set to true opens the main page and finishes the host. Any other result
     * leaves the dialog as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            if (data != null) {
                boolean loginSuccess = data.getBooleanExtra("extra_login_success", false);
                if (loginSuccess) {
                    Router.build("qkan://app/main").go(this);
                    if (mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
                        mActivityRef.get().finish();
                    }
                }
            }
        }
    }

    /**
     * Type 0 is the value onLoginSuccess posts, so a successful login here triggers the redirect
     * to the page passed in the arguments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        if (event.type == 0) {
            redirectAfterLogin();
        }
    }

    /**
     * Opens the PageSegue passed under "destData", if any, after disabling its login requirement
     * so the target does not ask to log in again. Without arguments, a host or that entry, nothing
     * happens.
     */
    private void redirectAfterLogin() {
        if (mActivityRef != null && mActivityRef.get() != null && getArguments() != null) {
            ApiRequest.PageSegue pageSegue = (ApiRequest.PageSegue) getArguments().getSerializable("destData");
            if (pageSegue != null) {
                pageSegue.disAbleLogin();
                RouterUtil.openSpecifiedPage(mActivityRef.get(), pageSegue);
            }
        }
    }
}
