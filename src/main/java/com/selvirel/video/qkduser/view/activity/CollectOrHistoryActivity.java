package com.selvirel.video.qkduser.view.activity;

import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;

/**
 * Route qkan://app/collect: the member's collected videos. The backend offers no list of them, so
 * the page shows its empty state.
 */
public class CollectOrHistoryActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_or_history;
    }
}
