/*
 * Gives the app's dialog fragments a shared setup and teardown: onCreateView builds and binds the
 * view and subscribes to the EventBus, and onDestroyView undoes each step, also dismissing the
 * blocking progress dialog that showLoading and hideLoading share through one lazily made field.
 */
package com.selvirel.video.qkdbase.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.ref.WeakReference;

/**
 * Base of the app's dialog fragments. mContext and mActivityRef are set in onAttach. The view is
 * made in this order: initPresenter() (a subclass may pick its layout there), inflate getLayoutId()
 * and bind, initView(View), initData(). When isFeatureEnabled() the fragment's @Subscribe methods
 * are on the default EventBus while its view exists.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context mContext;
    protected WeakReference<Activity> mActivityRef;
    private Unbinder unbinder;
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    protected void initPresenter() {
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected boolean isFeatureEnabled() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Held weakly so the fragment does not keep a finished host activity alive.
        mActivityRef = new WeakReference<>(getActivity());
    }

    protected void showLoading() {
        // No dialog is shown over an activity that is gone or finishing, where showing a window
        // could fail.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Made once and reused, so repeated showLoading calls show the same dialog and one
        // hideLoading dismisses it; back cannot cancel it, so hideLoading must be called.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initPresenter();
        View rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView(rootView);
        initData();
        // The isRegistered check keeps a second onCreateView on the same instance from registering
        // twice, which EventBus rejects.
        if (isFeatureEnabled() && !EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // no @Subscribe method on this fragment
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Teardown runs in reverse: the loading dialog is dismissed and the subscription dropped
        // before the views are unbound, so no late event touches unbound fields.
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
