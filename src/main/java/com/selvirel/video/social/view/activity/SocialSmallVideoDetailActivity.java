/*
 * Hosts the small-video detail fragment as a full-screen page with a translucent status bar and no
 * title bar. The activity creates the fragment and keeps it, forwarding new intents, back presses
 * and finish to it. Each resume reads the push extras from the launching intent and reports a push
 * open at most once per push id, and creation schedules app initialization if it has not happened
 * yet.
 */
package com.selvirel.video.social.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.qqshare.SingleFragmentQQShareActivity;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.social.view.fragment.SocialSmallVideoDetailFragment;

import statistic.report.ReportUtil;

@Route("qkan://app/small_video_detail")
public class SocialSmallVideoDetailActivity extends SingleFragmentQQShareActivity {

    /**
     * Set in createFragment; onNewIntent, onBackPressed and finish all act through it.
     */
    private SocialSmallVideoDetailFragment detailFragment;
    /**
     * Last push id seen in onResume, kept so the same push is not reported again.
     */
    private String pushId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization is deferred by 1000 ms on the handler instead of running inline during
        // creation.
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            handler.postDelayed(() -> AppInitializeHelper.getInstance().initialize(), 1000L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            String pushId = intent.getStringExtra("extra_push_id");
            String pushContentType = intent.getStringExtra("extra_push_content_type");
            String pushChannel = intent.getStringExtra("extra_push_channel");
            String contentValue = intent.getStringExtra("extra_news_video_id");
            // 同一推送只上报一次
            if (!TextUtils.isEmpty(pushId) && !pushId.equals(this.pushId)) {
                ReportUtil.reportPushOpen(new ReportInfo().setPushId(pushId).setContent(contentValue)
                        .setChannel(pushChannel).setPushContentType(pushContentType));
            }
            // Stored even when empty or null, so the next resume compares against this intent's
            // id.
            this.pushId = pushId;
        }
        if (handler == null) {
            handler = new WeakHandler();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setSwipeBackEnabled(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (detailFragment != null) {
            // New intents go to the existing fragment; before createFragment has run there is none
            // and the intent goes nowhere here.
            detailFragment.handleIntent(intent);
        }
    }

    @Override
    public Fragment createFragment() {
        detailFragment = new SocialSmallVideoDetailFragment();
        return detailFragment;
    }

    @Override
    public void onBackPressed() {
        // An open comment dialog takes the back press first and is only closed.
        if (detailFragment.commentDialog.isShowing()) {
            detailFragment.toggleCommentDialog(false, false);
            return;
        }
        // A false result means the fragment consumed the press; only true lets the activity's
        // default back handling run.
        if (!detailFragment.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void initTitleBar() {
        setTitleBarVisible(false);
    }

    @Override
    public void finish() {
        if (detailFragment != null) {
            // The fragment saves its result before super.finish completes the activity.
            detailFragment.saveResult();
        }
        super.finish();
    }
}
