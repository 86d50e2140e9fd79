/*
 * Connects PhoneLoginActivity's annotated fields to the views in its layout and sends clicks on
 * the next, code and WeChat views to onConfirm through DebouncingOnClickListener. The constructor
 * looks up every view in the source view and fails when one is missing or of the wrong type. It
 * keeps the three clickable views so unbind can detach their listeners. unbind can run once: it
 * clears the activity's view fields and those listeners, and a second call throws.
 */
package com.selvirel.video.qkduser.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.PasswordView;
import com.selvirel.video.qkdbase.widget.SMSTextView;
import com.selvirel.video.qkduser.R;

public class PhoneLoginActivity_ViewBinding implements Unbinder {
    private PhoneLoginActivity target;

    private View viewFlLoginNext;
    private View viewStvCode;
    private View viewTvWxLogin;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set.
     */
    @UiThread
    public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhoneLoginActivity_ViewBinding(final PhoneLoginActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
        target.mEtwcPhone = Utils.findRequiredViewAsType(source, R.id.etwc_phone, "field 'mEtwcPhone'", EditTextWithClear.class);
        target.mPvSmsCode = Utils.findRequiredViewAsType(source, R.id.pv_sms_code, "field 'mPvSmsCode'", PasswordView.class);
        // Each clickable view is found once, cast for its field and kept for unbind. The
        // description string names the field and method in the error raised if the lookup fails.
        view = Utils.findRequiredView(source, R.id.fl_login_next, "field 'mFlLoginNext' and method 'onConfirm'");
        target.mFlLoginNext = Utils.castView(view, R.id.fl_login_next, "field 'mFlLoginNext'", FrameLayout.class);
        viewFlLoginNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirm(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.stv_code, "field 'mStvCode' and method 'onConfirm'");
        target.mStvCode = Utils.castView(view, R.id.stv_code, "field 'mStvCode'", SMSTextView.class);
        viewStvCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirm(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_wx_login, "field 'mTvWxLogin' and method 'onConfirm'");
        target.mTvWxLogin = Utils.castView(view, R.id.tv_wx_login, "field 'mTvWxLogin'", TextView.class);
        viewTvWxLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirm(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PhoneLoginActivity target = this.target;
        // target is cleared on the first call, so calling again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvTips = null;
        target.mEtwcPhone = null;
        target.mPvSmsCode = null;
        target.mFlLoginNext = null;
        target.mStvCode = null;
        target.mTvWxLogin = null;

        // Detaches the click listeners so the views no longer call onConfirm on the unbound
        // activity.
        viewFlLoginNext.setOnClickListener(null);
        viewFlLoginNext = null;
        viewStvCode.setOnClickListener(null);
        viewStvCode = null;
        viewTvWxLogin.setOnClickListener(null);
        viewTvWxLogin = null;
    }
}
