package com.selvirel.video.qkdbase.view;

import com.selvirel.video.qkdbase.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * An account view tied to a page: answers arriving after the page has finished are dropped.
 */
public class AccountViewWrapper extends AccountViewWrapperWithoutLifecycle {

    private final WeakReference<BaseActivity> activityRef;

    private AccountViewWrapper(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public static AccountViewWrapper newInstance(BaseActivity activity) {
        return new AccountViewWrapper(activity);
    }

    public boolean isAlive() {
        BaseActivity activity = activityRef.get();
        return activity != null && !activity.isFinishing();
    }
}
