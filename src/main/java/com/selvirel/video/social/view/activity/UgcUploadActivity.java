/*
 * Shows the video-upload fragment inside a single-fragment container, with a title bar whose right
 * button confirms the choice. Creation follows the list screen: a failure in base creation is
 * reported and ends setup, an upload fragment already in the container is reused, and otherwise a
 * new one is added and its transaction executed immediately.
 */
package com.selvirel.video.social.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.fragment.UgcUploadFragment;
import com.tencent.bugly.crashreport.CrashReport;

@Route("qkan://app/social_ugc_upload")
public class UgcUploadActivity extends BaseActivity {

    UgcUploadFragment uploadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            CrashReport.postCatchedException(e);
            onCreateFailed();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // Reusing the fragment already in the container keeps a second copy from being added on
        // recreation.
        if (fm.findFragmentById(R.id.fragmentContainer) instanceof UgcUploadFragment) {
            uploadFragment = (UgcUploadFragment) fm.findFragmentById(R.id.fragmentContainer);
            return;
        }
        uploadFragment = new UgcUploadFragment();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragmentContainer, uploadFragment).commitAllowingStateLoss();
        // Forces the commit to run now so uploadFragment is attached when onCreate ends.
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void initTitleBar() {
        setTitleText("选择视频");
        setRightButton("", v -> {
            // Clicks arriving while no fragment is held are ignored; otherwise the fragment
            // handles the confirm.
            if (uploadFragment == null) {
                return;
            }
            uploadFragment.onConfirmClick();
        });
    }
}
