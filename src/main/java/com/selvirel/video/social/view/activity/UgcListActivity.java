/*
 * Shows the UGC list as a single fragment inside a title-less container layout. Creation reuses a
 * list fragment the fragment manager already holds in the container, for example after the
 * activity is recreated, and only otherwise adds a new one.
 */
package com.selvirel.video.social.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.fragment.UgcListFragment;
import com.tencent.bugly.crashreport.CrashReport;

@Route("qkan://app/social_ugc")
public class UgcListActivity extends BaseActivity {

    UgcListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure in base creation is printed, sent to the crash reporter and handed to
        // onCreateFailed, and the fragment setup is skipped.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            CrashReport.postCatchedException(e);
            onCreateFailed();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.fragmentContainer) instanceof UgcListFragment) {
            listFragment = (UgcListFragment) fm.findFragmentById(R.id.fragmentContainer);
            return;
        }
        listFragment = new UgcListFragment();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragmentContainer, listFragment).commitAllowingStateLoss();
        // Runs the add at once so the fragment is attached before onCreate returns.
        fm.executePendingTransactions();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    public void initTitleBar() {
        setTitleBarVisible(false);
    }
}
