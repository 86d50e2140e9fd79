/*
 * Connects LoginEditProfileActivity's annotated fields and click handler to its layout. The
 * constructor looks up six views from the given root and assigns them to the target's fields. The
 * sex, age and done views send their clicks to onConfirm through Butter Knife's debouncing
 * listener. unbind reverses all of this once: it clears the fields and detaches the four
 * listeners.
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
import com.selvirel.video.qkduser.R;

public class LoginEditProfileActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value marks the binding as already cleared.
     */
    private LoginEditProfileActivity target;

    /**
     * The four clickable views are kept so unbind can detach their listeners after the target's
     * fields are cleared.
     */
    private View viewMale;
    private View viewFemale;
    private View viewAge;
    private View viewDone;

    @UiThread
    public LoginEditProfileActivity_ViewBinding(LoginEditProfileActivity target) {
        // Binds against the window's decor view, so the layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginEditProfileActivity_ViewBinding(final LoginEditProfileActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description if the id is missing from the layout,
        // naming the field or method that needed it.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_male, "field 'mTvMale' and method 'onConfirm'");
        target.mTvMale = Utils.castView(view, R.id.tv_male, "field 'mTvMale'", TextView.class);
        viewMale = view;
        // Each listener passes the clicked view, so onConfirm branches on its id; done and age
        // also apply their own fast-double-click check on top of this debounce.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConfirm(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_female, "field 'mTvFemale' and method 'onConfirm'");
        target.mTvFemale = Utils.castView(view, R.id.tv_female, "field 'mTvFemale'", TextView.class);
        viewFemale = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConfirm(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_age, "field 'mTvAge' and method 'onConfirm'");
        target.mTvAge = Utils.castView(view, R.id.tv_age, "field 'mTvAge'", TextView.class);
        viewAge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConfirm(clicked);
            }
        });
        target.mEtwcNickname = Utils.findRequiredViewAsType(source, R.id.etwc_nickname, "field 'mEtwcNickname'", EditTextWithClear.class);
        view = Utils.findRequiredView(source, R.id.fl_done, "field 'mFlLoginDone' and method 'onConfirm'");
        target.mFlLoginDone = Utils.castView(view, R.id.fl_done, "field 'mFlLoginDone'", FrameLayout.class);
        viewDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConfirm(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginEditProfileActivity target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvMale = null;
        target.mTvFemale = null;
        target.mTvAge = null;
        target.mEtwcNickname = null;
        target.mFlLoginDone = null;

        // Listeners are removed so the views no longer call back into the activity after unbind.
        viewMale.setOnClickListener(null);
        viewMale = null;
        viewFemale.setOnClickListener(null);
        viewFemale = null;
        viewAge.setOnClickListener(null);
        viewAge = null;
        viewDone.setOnClickListener(null);
        viewDone = null;
    }
}
