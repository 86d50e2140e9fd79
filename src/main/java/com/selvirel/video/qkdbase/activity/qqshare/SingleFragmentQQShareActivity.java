package com.selvirel.video.qkdbase.activity.qqshare;

import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;

/**
 * A one-fragment page that shares to QQ; the page may be closed by swiping back unless turned off.
 */
public abstract class SingleFragmentQQShareActivity extends SingleFragmentActivity {

    protected WeakHandler handler = new WeakHandler();
    private boolean swipeBackEnabled = true;

    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }
}
