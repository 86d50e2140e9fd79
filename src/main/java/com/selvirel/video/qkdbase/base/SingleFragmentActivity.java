package com.selvirel.video.qkdbase.base;

import android.support.v4.app.Fragment;

import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * A page that shows one fragment, made by createFragment() once (a page restored by the system keeps
 * the fragment it had). initTitleBar() runs before the fragment is added (BaseActivity's order).
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    protected WeakHandler weakHandler;

    public abstract Fragment createFragment();

    @Override
    public void initTitleBar() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        if (getSupportFragmentManager().findFragmentById(R.id.single_fragment_container) == null) {
            Fragment fragment = createFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.single_fragment_container, fragment).commitNowAllowingStateLoss();
            }
        }
    }

    /** The page title, shown in the title bar when the page has one. */
    public void setTitleText(String title) {
        setTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
