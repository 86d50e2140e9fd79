/*
 * Hosts a single VideoLiveContentFragment in the fl_live_content container and hands it the
 * launching intent's extras as arguments. The fragment is looked up by tag on each start, so one
 * restored by the FragmentManager is reused instead of being added a second time.
 */
package com.valrotor.live.sdk.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.valrotor.live.sdk.R;

public class VideoLiveAutoLoadActivity extends AppCompatActivity {

    private Fragment contentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_autoload);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FragmentManager fm = getSupportFragmentManager();
        String wrapperTag = "live_content_wrapper";

        // onStart runs on every return to the foreground, so only a missing tag leads to a new
        // fragment and a new transaction.
        Fragment f = fm.findFragmentByTag(wrapperTag);
        if (f == null) {
            f = new VideoLiveContentFragment();
            attachArguments(f);
            fm.beginTransaction().replace(R.id.fl_live_content, f, wrapperTag).commit();
        }

        this.contentFragment = f;
    }

    private Bundle getLaunchArguments() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return null;
        }

        return getIntent().getExtras();
    }

    /**
     * Merges the intent extras into any arguments the fragment already has, with the extras
     * winning on duplicate keys. A freshly created fragment has none, so it receives the extras
     * Bundle itself, or an empty one when the intent carries no extras.
     */
    private void attachArguments(Fragment fragment) {
        Bundle args = getLaunchArguments();

        if (args == null) args = new Bundle();

        Bundle dataBundle = fragment.getArguments();
        if (dataBundle != null) {
            dataBundle.putAll(args);
            args = dataBundle;
        }

        fragment.setArguments(args);
    }
}
