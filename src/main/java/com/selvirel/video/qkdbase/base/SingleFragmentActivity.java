package com.selvirel.video.qkdbase.base;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.social.R;

/**
 * A page that shows one fragment (createFragment) in its container; the intent's extras become the
 * fragment's arguments.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    protected WeakHandler weakHandler = new WeakHandler(Looper.getMainLooper());

    public abstract Fragment createFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commitAllowingStateLoss();
        }
    }
}
