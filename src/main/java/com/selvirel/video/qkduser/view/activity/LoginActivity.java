/*
 * Hosts the login screen for both the login and register routes: the base single-fragment activity
 * asks createFragment for its content, which gets the launching intent's extras and is kept in
 * videoFragment. Back presses report to that fragment before closing, and skipping closes the
 * page.
 */
package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkduser.view.fragment.LoginVideoFragment;

@Route({"qkan://app/account_login", "qkan://app/account_register"})
public class LoginActivity extends LoginCommonActivity {

    LoginVideoFragment videoFragment;

    @Override
    protected void onPreCreate() {

    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void onPostCreate() {

    }

    @Override
    public Fragment createFragment() {
        Bundle bundle = getIntent().getExtras();
        // The reference is kept so onBackPressed can reach the same fragment; before
        // createFragment runs it stays null.
        videoFragment = new LoginVideoFragment();
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        initStatusBar();
    }

    @Override
    public boolean isCloseable() {
        return true;
    }

    @Override
    public void onSkip() {
        closePage(false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (videoFragment != null) {
            // Reported before super.onBackPressed, while the fragment is still attached.
            videoFragment.reportBackClick();
        }
        super.onBackPressed();
    }

}
