package com.selvirel.video.qkdbase.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.ref.WeakReference;

/**
 * Base of the app's fragments. The view is inflated from getLayoutId() and bound; then, in this
 * order: initData(), initView(View), setupBackButton(View), EventBus registration of the fragment's
 * subscribers, and loadData() when isAutoLoad(). The first time the fragment is shown to the user
 * (resumed, not hidden, visible hint) onLazyLoad() runs once; reportExposure() runs each time it is
 * shown.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected WeakReference<Activity> mActivityRef;
    protected View rootView;
    private Unbinder unbinder;
    private boolean lazyLoaded;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivityRef = new WeakReference<>(getActivity());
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
        initData();
        initView(view);
        setupBackButton(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // no @Subscribe method on this fragment
            }
        }
        if (isAutoLoad()) {
            loadData();
        }
    }

    protected void initData() {
    }

    protected void initView(View rootView) {
    }

    protected void setupBackButton(View view) {
    }

    protected boolean isAutoLoad() {
        return true;
    }

    protected void loadData() {
    }

    protected void onLazyLoad() {
    }

    protected void reportExposure() {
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
