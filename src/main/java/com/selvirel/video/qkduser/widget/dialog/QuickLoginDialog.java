/*
 * A bottom-sheet dialog offers one-tap login with a preset phone number, or a switch to entering
 * another number. The caller supplies the number and an operator code through the setters. Tapping
 * login asks FastLoginService for an auth token. A non-empty token is passed, with the mapped
 * operator type, to an AccountPresenter, and its view wrapper relays success or failure to the
 * OnActionListener. Building the dialog also appends its tag to the shared session path in
 * Variables and reports that path as the dialog being shown.
 */
package com.selvirel.video.qkduser.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.fastlogin.FastLoginService;
import com.selvirel.video.qkdbase.fastlogin.callback.FastLoginAuthCallback;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkduser.R;

import statistic.report.ReportUtil;

public class QuickLoginDialog extends Dialog {

    private View mView;
    private ConstraintLayout mClPhoneNum;
    private TextView mTvPhone;
    private TextView mTvOperator;
    private TextView mTvLoginPhone;
    private TextView mTvLoginOtherPhone;
    private BaseActivity context;
    private String mQuickLoginPhone;
    private String mQuickLoginOperator;
    private final String PATH_TAG = "2-";

    private IAccountPresenter mPresenter;
    private IAccountView mAccountView;
    private OnActionListener listener;

    /**
     * Stores the number and, once the views exist, updates the displayed text. Because init runs
     * in the constructor, later calls refresh the view directly.
     */
    public void setmQuickLoginPhone(String quickLoginPhone) {
        this.mQuickLoginPhone = quickLoginPhone;
        if (mTvPhone != null) {
            mTvPhone.setText(quickLoginPhone);
        }
    }

    public void setmQuickLoginOperator(String mQuickLoginOperator) {
        this.mQuickLoginOperator = mQuickLoginOperator;
        if (mTvOperator != null) {
            mTvOperator.setText(getOperatorStr());
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the operator code into the label shown in the operator view. An unknown, null or empty
     * code gives "", so the view shows nothing.
     */
    private String getOperatorStr() {
        String result = "";
        if (!TextUtils.isEmpty(this.mQuickLoginOperator)) {
            switch (this.mQuickLoginOperator) {
                case "cmcc":
                    result = "中国移动";
                    break;
                case "cucc":
                    result = "中国联通";
                    break;
                case "ctcc":
                    result = "中国电信";
                    break;
            }
        }
        return result;
    }

    /**
     * Turns the same three codes into the operator type sent with quickLogin. Any other code sends
     * "".
     */
    private String getOperatorType() {
        String result = "";
        if (!TextUtils.isEmpty(this.mQuickLoginOperator)) {
            switch (this.mQuickLoginOperator) {
                case "cmcc":
                    result = "chinamobile";
                    break;
                case "cucc":
                    result = "chinaunicom";
                    break;
                case "ctcc":
                    result = "chinatelecom";
                    break;
            }
        }
        return result;
    }

    /**
     * All views, listeners and the presenter are built here through init. The phone and operator
     * fields are still unset at that point, so callers must use the setters afterwards.
     */
    public QuickLoginDialog(@NonNull BaseActivity context) {
        super(context, R.style.DislikeDialog);
        this.context = context;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        init();
    }

    private void init() {
        // The window is placed at the bottom of the screen at full width, with the activity dimmed
        // behind it.
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = LayoutInflater.from(getContext()).inflate(R.layout.view_quick_login_dialog, null);
        setContentView(mView);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mClPhoneNum = mView.findViewById(R.id.cl_phone_num);
        mTvPhone = mView.findViewById(R.id.tv_phone);
        mTvOperator = mView.findViewById(R.id.tv_operator);
        mTvLoginPhone = mView.findViewById(R.id.tv_login_phone);
        mTvLoginOtherPhone = mView.findViewById(R.id.tv_login_other_phone);
        // The field is still null during construction, so this shows empty text until
        // setmQuickLoginPhone is called.
        mTvPhone.setText(mQuickLoginPhone);
        mTvOperator.setText(getOperatorStr());

        // The dialog closes first and then tells the listener to switch to login with another
        // number.
        mTvLoginOtherPhone.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onLoginOtherPhone();
            }
        });
        // Unlike the other button, this one leaves the dialog open while authorisation runs.
        // Closing it is left to the listener.
        mTvLoginPhone.setOnClickListener(v -> {
            if (listener != null) {
                listener.onQuickLoginBegin();
            }
            FastLoginService.getInstance().requestAuth(getContext(), new FastLoginAuthCallback() {
                @Override
                public void onResult(int resultCode, String t, String operator, String message) {
                    DebugLoggerHelper.log("--FastLoginAuthCallback--operator--" + operator
                            + "--resultCode--" + resultCode
                            + "--message--" + message);
                    // A non-empty token counts as success and is reported with action "0". Note
                    // that the login call uses the dialog's own operator code, not the operator
                    // returned by the callback.
                    if (!TextUtils.isEmpty(t)) {
                        ReportUtil.reportFastLoginAuth(ReportInfo.newInstance().setAction("0").setStatus("1").setType(operator));
                        mPresenter.quickLogin(t, getOperatorType());
                    } else {
                        // With no token the failure is reported with action "1". The message goes
                        // only to the listener, with no on-screen message, unlike presenter
                        // failures.
                        ReportUtil.reportFastLoginAuth(ReportInfo.newInstance().setAction("1").setStatus("1").setType(operator));
                        if (listener != null) {
                            listener.onQuickLoginFailed(message);
                        }
                    }
                }
            });
            // This report is issued once per tap, whatever the authorisation outcome.
            ReportUtil.reportQuickLoginDialog(ReportInfo.newInstance().setAction("3").setType("1"));
        });

        // Each override calls the base handling first and only then notifies the listener.
        mAccountView = new AccountViewWrapper(context) {
            @Override
            public void quickLoginSuccess(UserModel userModel) {
                super.quickLoginSuccess(userModel);
                if (listener != null) {
                    listener.onQuickLoginSuccess(userModel);
                }
            }

            @Override
            public void quickLoginFailed(int code, String message) {
                super.quickLoginFailed(code, message);
                // The failure message is shown over the dialog's content view before the listener
                // hears of it.
                MsgUtilsWrapper.showMessage(QuickLoginDialog.this.context, message, mView);
                if (listener != null) {
                    listener.onQuickLoginFailed(message);
                }
            }
        };
        // The presenter is created during construction, so it already exists when the auth
        // callback calls quickLogin.
        mPresenter = new AccountPresenter(mAccountView);

        // Append this dialog's tag to the path and report it without the trailing separator
        Variables.cachedSessionId += PATH_TAG;
        // Example: a path of "1-" becomes "1-2-" and is reported as "1-2". PATH_TAG adds two
        // characters, so the substring end is never negative.
        ReportUtil.reportQuickLoginDialog(ReportInfo.newInstance().setAction(Variables.cachedSessionId.substring(0, Variables.cachedSessionId.length() - 1)).setType("0"));
    }

    /**
     * Every callback is optional, because each call site checks listener for null.
     */
    public interface OnActionListener {
        void onQuickLoginBegin();

        void onQuickLoginSuccess(UserModel userModel);

        void onQuickLoginFailed(String message);

        void onLoginOtherPhone();
    }

}
