package com.selvirel.video.qkdbase.base;

import android.Manifest;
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
import com.selvirel.video.qkdbase.common.utils.PermissionManager;

import java.lang.ref.WeakReference;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.ref.WeakReference;

/**
 * Base of the app's fragments. The view is inflated from getLayoutId() and bound; then, in this
 * order: initReport(), initData(), initView(View), initTabSelection(), setupBackButton(View), EventBus registration of the fragment's
 * subscribers, initBanner(View), onViewPrepared(), loadData() when isAutoLoad(), reportPageShow().
 * The first time the fragment is shown to the user (resumed, not hidden, visible hint) onLazyLoad()
 * runs once; reportExposure() runs each time it is shown, onPageInvisible() when it is paused.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected WeakReference<Context> mContextRef;
    protected WeakReference<Activity> mActivityRef;
    /** The same reference as mActivityRef, under the name some fragments use. */
    protected WeakReference<Activity> activityRef;
    /** The same reference again, under the name the social tab uses. */
    protected WeakReference<Activity> activityReference;
    protected View rootView;
    private Unbinder unbinder;
    private boolean lazyLoaded;
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mContextRef = new WeakReference<>(context);
        mActivityRef = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
        activityRef = mActivityRef;
        activityReference = mActivityRef;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initReport();
        initData();
        initView(view);
        initTabSelection();
        setupBackButton(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // no @Subscribe method on this fragment
            }
        }
        initBanner(view);
        onViewPrepared();
        if (isAutoLoad()) {
            loadData();
        }
        checkImStatusOnLoad();
        reportPageShow();
    }

    protected void initData() {
    }

    protected void initView(View rootView) {
    }

    protected void setupBackButton(View view) {
    }

    /** Prepares the page's report data, before initData(). */
    protected void initReport() {
    }

    /** Pages with tabs select their first tab here, once initView(View) has set the pager up. */
    protected void initTabSelection() {
    }

    /** Tab pages call it from onPause(); onPause() itself already tells onPageInvisible(). */
    protected void onFragmentPause() {
    }

    protected void initBanner(View view) {
    }

    protected void onViewPrepared() {
    }

    protected void reportPageShow() {
    }

    /** The fragment left the screen. */
    protected void onPageInvisible() {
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

    protected boolean isAutoLoad() {
        return true;
    }

    protected void loadData() {
    }

    protected void onLazyLoad() {
    }

    /** Pages that need the chat connection check it here once their view is ready. */
    protected void checkImStatusOnLoad() {
    }

    protected void reportExposure() {
    }

    protected void showScrollBottomTip() {
    }

    protected boolean shouldCheckKeys() {
        return false;
    }

    private void onShown() {
        if (!isResumed() || isHidden() || !getUserVisibleHint()) {
            return;
        }
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
        reportExposure();
    }

    @Override
    public void onResume() {
        super.onResume();
        onShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageInvisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onShown();
        }
    }

    @Override
    public void onDestroyView() {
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

    private PermissionManager basePermissionManager;

    /** Asks for storage access (what picking local media needs) and tells the listener the answer. */
    public void requestPermission(PermissionManager.OnPermissionListener listener) {
        basePermissionManager = new PermissionManager(this);
        basePermissionManager.request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, listener);
    }

    /** Asks for storage and audio access (what sharing a video needs) and tells the listener the answer. */
    protected void checkPermission(PermissionManager.OnPermissionListener listener) {
        basePermissionManager = new PermissionManager(this);
        basePermissionManager.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, listener);
    }

    private static final int REQUEST_STORAGE = 1005;

    /** Asks for the storage permissions (reading and writing shared files) and tells listener the result. */
    protected void requestStoragePermission(PermissionManager.OnPermissionListener listener) {
        basePermissionManager = new PermissionManager(this);
        basePermissionManager.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (basePermissionManager != null) {
            basePermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, false, false);
        }
    }

    /** Pages that keep list state reset it here. */
    protected void onPageReset() {
    }
}
