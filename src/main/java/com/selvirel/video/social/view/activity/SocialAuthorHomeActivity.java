/*
 * Routed page that hosts a SocialAuthorMenuFragment with no title bar. Back presses are ignored
 * unless that fragment reports its child at top.
 */
package com.selvirel.video.social.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.social.view.fragment.SocialAuthorMenuFragment;

@Route("qkan://app/social_author_home")
public class SocialAuthorHomeActivity extends SingleFragmentActivity {

    SocialAuthorMenuFragment menuFragment;

    @Override
    public Fragment createFragment() {
        menuFragment = new SocialAuthorMenuFragment();
        return menuFragment;
    }

    @Override
    public void initTitleBar() {
        setTitleBarVisible(false);
    }

    @Override
    public void onBackPressed() {
        // Relies on menuFragment having been set by createFragment; while the fragment's child is
        // not at top, the back press is swallowed.
        if (!menuFragment.isChildAtTop()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inherited weakHandler is created lazily on the first resume and kept across later
        // resumes.
        if (null == weakHandler) {
            weakHandler = new WeakHandler();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
