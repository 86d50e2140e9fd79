/*
 * Keeps weak references so the wrapper does not hold a finished page in memory. Each constructor
 * sets exactly one of the two references and leaves the other null, and isAlive checks whichever
 * one was given.
 */
package com.selvirel.video.qkdbase.view;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.selvirel.video.qkdbase.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * An account view tied to a page (an activity, or a fragment and its activity): answers arriving
 * after the page has finished are dropped.
 */
public class AccountViewWrapper extends AccountViewWrapperWithoutLifecycle {

    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    public AccountViewWrapper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = null;
    }

    public AccountViewWrapper(Fragment fragment) {
        this.activityRef = null;
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public static AccountViewWrapper newInstance(BaseActivity activity) {
        return new AccountViewWrapper(activity);
    }

    /**
     * A fragment counts as dead if it was collected, detached or is being removed; otherwise its
     * activity decides. An activity is alive only while non-null and not finishing, so a fragment
     * with no activity reads as dead.
     */
    public boolean isAlive() {
        Activity activity;
        if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached() || fragment.isRemoving()) {
                return false;
            }
            activity = fragment.getActivity();
        } else {
            activity = activityRef.get();
        }
        return activity != null && !activity.isFinishing();
    }
}
