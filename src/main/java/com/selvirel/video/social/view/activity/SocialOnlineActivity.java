/*
 * Routed page titled "在线的人" that hosts a SocialOnlineFragment. If the base onCreate throws, the
 * exception is reported to Bugly and the page closes, so no fragment is added.
 */
package com.selvirel.video.social.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.fragment.SocialOnlineFragment;
import com.tencent.bugly.crashreport.CrashReport;

@Route("qkan://app/social_online")
public class SocialOnlineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Any exception from the base setup is caught here. The page is closed and the method
            // returns, so the fragment code below never runs on a half-built activity.
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            closePage();
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so it is not
        // added twice.
        if (fragmentManager.findFragmentById(R.id.fragmentContainer) instanceof SocialOnlineFragment) {
            return;
        }
        SocialOnlineFragment fragment = new SocialOnlineFragment();
        fragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, fragment)
                .commitAllowingStateLoss();
        // Runs the add at once, so the fragment is attached before onCreate returns rather than on
        // a later pass.
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    public void initTitleBar() {
        setTitleText("在线的人");
    }
}
