/*
 * Screen that reports a permanent-notification event with sub-action "3" through PushHelper and
 * then finishes itself from its pre-init hook, so it does no routing of its own. The other
 * overrides give it a translucent status bar, no title bar and swipe-back for the short time it
 * exists. Its layout resource is the same one the push router activity uses.
 */
package com.selvirel.video.qkdbase.activity.push;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.StatusBarUtil;

@Route("qkan://app/push_jump_transition_activity")
public class PushJumpTransitionActivity extends BaseActivity {

    private PushCustomContentModel pushModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_router_manager;
    }

    @Override
    protected void doBeforeInit() {
        super.doBeforeInit();
        PushHelper.getInstance().onPermanentNotificationReport("3");
        finish();
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public void initViews() {
        setTitleBarVisible(false);
    }

    @Override
    protected void doAfterInit() {
        super.doAfterInit();
        onInitComplete();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }


}
