package com.selvirel.video.qkdbase.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;

import java.lang.ref.WeakReference;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the app's fragments. onCreateView runs, in this order: inflate getLayoutId() and bind
 * the views, initData, initView, setupBackButton, initBanner, onViewPrepared, loadData,
 * reportPageShow. The fragment's @Subscribe methods are on the EventBus from onCreate to onDestroy.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected WeakReference<Context> mContextRef;
    protected WeakReference<Activity> mActivityRef;
    /** The same reference as mActivityRef, under the name some fragments use. */
    protected WeakReference<Activity> activityRef;

    private Unbinder unbinder;
    private ProgressDialog loadingDialog;
    private boolean lazyLoaded;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mContextRef = new WeakReference<>(context);
        Activity activity = context instanceof Activity ? (Activity) context : null;
        mActivityRef = new WeakReference<>(activity);
        activityRef = mActivityRef;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // no @Subscribe method in this fragment
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initData();
        initView(view);
        setupBackButton(view);
        initBanner(view);
        onViewPrepared();
        loadData();
        reportPageShow();
        return view;
    }

    protected void initData() {
    }

    protected void initView(View view) {
    }

    protected void setupBackButton(View view) {
    }

    protected void initBanner(View view) {
    }

    protected void onViewPrepared() {
    }

    protected void loadData() {
    }

    protected void reportPageShow() {
    }

    /** Runs once, the first time the fragment is resumed. */
    protected void onLazyLoad() {
    }

    /** The fragment left the screen (paused or hidden). */
    protected void onPageInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * @return true when a member is signed in; else opens the login page (with from as its source)
     * and returns false.
     */
    protected boolean checkLogin(String from) {
        if (AccountUtil.getInstance().isLogin()) {
            return true;
        }
        Router.build("qkan://app/account_login").with("from", from).go(this);
        return false;
    }

    protected void showLoading() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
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

    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
