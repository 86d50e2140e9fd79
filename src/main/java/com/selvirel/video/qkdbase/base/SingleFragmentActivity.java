package com.selvirel.video.qkdbase.base;

import android.support.v4.app.Fragment;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * A page that shows one fragment, made by createFragment, in its whole window. onPreCreate runs
 * before the layout is set, onPostCreate after the page is set up.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    public abstract Fragment createFragment();

    protected void onPreCreate() {
    }

    protected void onPostCreate() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wrapper;
    }

    @Override
    protected void doBeforeInit() {
        super.doBeforeInit();
        onPreCreate();
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, createFragment()).commitNow();
        }
    }

    @Override
    protected void doAfterInit() {
        super.doAfterInit();
        onPostCreate();
    }
}
