package com.selvirel.video.qkdbase.base;

import android.support.v4.app.Fragment;

import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * A page that shows one fragment, made by createFragment() once (a page restored by the system keeps
 * the fragment it had), with the intent's extras as its arguments unless it has its own. initTitleBar() runs before the
 * fragment is added (BaseActivity's order);
 * onPreCreate runs before the layout is set, onPostCreate after the page is set up.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    protected WeakHandler weakHandler;

    public abstract Fragment createFragment();

    @Override
    public void initTitleBar() {
    }

    protected void onPreCreate() {
    }

    protected void onPostCreate() {
    }

    @Override
    protected void doBeforeInit() {
        super.doBeforeInit();
        onPreCreate();
    }

    @Override
    protected void doAfterInit() {
        super.doAfterInit();
        onPostCreate();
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
                if (fragment.getArguments() == null) {
                    fragment.setArguments(getIntent().getExtras());
                }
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
