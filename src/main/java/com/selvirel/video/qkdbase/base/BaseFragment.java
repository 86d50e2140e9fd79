package com.selvirel.video.qkdbase.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.ref.WeakReference;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: inflates getLayoutId(), binds the views (the hand-written _ViewBinding classes),
 * registers the fragment on the default bus when it has subscriber methods, then runs initData and initView;
 * loadData runs once the view exists, onLazyLoad the first time the page is visible with its view.
 */
public abstract class BaseFragment extends Fragment {
    protected WeakReference<Activity> mActivityRef;
    protected Context mContext;
    private Unbinder unbinder;
    private boolean viewReady;
    private boolean lazyLoaded;

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected void initView(View view) {
    }

    protected void loadData() {
    }

    protected void onLazyLoad() {
    }

    /** Pages that need the chat connection check it here once their view is ready. */
    protected void checkImStatusOnLoad() {
    }

    /** Reports that the page is shown; runs on each resume. */
    protected void reportExposure() {
    }

    protected void showScrollBottomTip() {
    }

    protected boolean shouldCheckKeys() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivityRef = new WeakReference<>(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException noSubscriberMethods) {
                // a page without @Subscribe methods stays off the bus
            }
        }
        initData();
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        loadData();
        checkImStatusOnLoad();
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        reportExposure();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (viewReady && getUserVisibleHint() && !lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        viewReady = false;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
