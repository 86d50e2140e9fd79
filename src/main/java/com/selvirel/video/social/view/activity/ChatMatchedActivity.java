/*
 * Shows a "you matched" screen for the peer whose uid, name and avatar arrive as intent extras,
 * then opens the chat page either when the user taps chat or when a countdown runs out. The
 * countdown length comes from A/B config in initData. MyHandler then delivers one message per
 * second, and each message calls tickCountdown, which updates the label, schedules the next tick
 * and navigates at zero. The first onResume plays a sound, vibrates, or both, depending on the A/B
 * notice mode. Report action codes are "0" when shown, "1" for a manual chat, "2" for an automatic
 * jump and "3" for leaving via back.
 */
package com.selvirel.video.social.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.VibrateUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.widget.ShadowDrawable;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;

import java.lang.ref.SoftReference;

import statistic.report.ReportUtil;

@Route("qkan://app/social_chat_matched")
public class ChatMatchedActivity extends BaseActivity {

    @BindView(R2.id.iv_user_avatar) SimpleDraweeView mAvatar;
    @BindView(R2.id.tv_matched_title) TextView mTvMatchedTitle;
    @BindView(R2.id.tv_matched_auto_chat) TextView mTvMatchedAutoChat;

    protected String peerUid;
    protected String peerName;
    protected String peerAvatar;
    protected String newsFrom;
    private MyHandler handler;
    /**
     * The default of 3 is always overwritten by the A/B value in initData before any tick is
     * scheduled.
     */
    private int countdown = 3;
    /**
     * Cleared on the first onResume, so returning to this screen does not replay the sound or
     * vibration.
     */
    private boolean soundPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation that pairs with the slide-out set in finish.
        overridePendingTransition(R.anim.es_snack_in, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_matched;
    }

    @Override
    public void initTitleBar() {
        setTitleBarVisible(false);
    }

    @Override
    public void finish() {
        // Pending ticks are dropped before closing so that a queued tick cannot navigate to chat
        // from a finishing screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.finish();
        overridePendingTransition(0, com.selvirel.video.qkdbase.R.anim.es_snack_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (soundPending) {
            soundPending = false;
            // Mode 1 only plays the sound, mode 2 only vibrates, and mode 3 does both; mode 0 or
            // any negative mode does neither.
            if (AbTestManager.getInstance().getMatchedNoticeMode() == 1
                    || AbTestManager.getInstance().getMatchedNoticeMode() == 3) {
                SpeechPlayManager.getInstance().playAsset("sound_chat_match_female.wav");
            }
            if (AbTestManager.getInstance().getMatchedNoticeMode() >= 2) {
                VibrateUtil.vibrate(ContextUtil.getContext());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReportUtil.reportChatMatched(new ReportInfo().setId(peerUid).setFrom(newsFrom).setAction("3"));
    }

    @Override
    protected void initData() {
        // A value of zero or less hides the countdown label and disables the automatic jump.
        countdown = AbTestManager.getInstance().getMatchedAutoChatSeconds();
        if (getIntent() != null) {
            peerUid = getIntent().getStringExtra("peer_uid");
            peerName = getIntent().getStringExtra("peer_name");
            peerAvatar = getIntent().getStringExtra("peer_avatar");
            newsFrom = getIntent().getStringExtra("extra_news_from");
            // The avatar URL is requested resized to 375x604.
            LoadImageUtil.loadImage(mAvatar, LoadImageUtil.getResizeUrl(peerAvatar, 375, 604), ScreenUtil.dpToPx(0));
            // An empty or null name falls back to the literal "她" in the title.
            mTvMatchedTitle.setText(String.format("你和 %s 已互相喜欢", TextUtils.isEmpty(peerName) ? "她" : peerName));
            ShadowDrawable.setShadowDrawable(mAvatar, ScreenUtil.dp2px(10.0F), ResourcesUtils.getColor(R.color.color_24000000), ScreenUtil.dp2px(10.0F), ScreenUtil.dp2px(0.0F), ScreenUtil.dp2px(1.0F));
            if (countdown > 0) {
                if (handler == null) {
                    handler = new MyHandler(this);
                }
                // Clearing first keeps at most one tick pending, even if initData runs again.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mTvMatchedAutoChat.setVisibility(View.GONE);
            }
            ReportUtil.reportChatMatched(new ReportInfo().setId(peerUid).setFrom(newsFrom).setAction("0"));
        }
    }

    @OnClick(R2.id.iv_matched_back)
    public void onMatchedBackClick(View view) {
        ReportUtil.reportChatMatched(new ReportInfo().setId(peerUid).setFrom(newsFrom).setAction("3"));
        finish();
    }

    @OnClick(R2.id.tv_matched_chat)
    public void onChatMatchedClick(View view) {
        navigateToChat(true, false);
    }

    /**
     * When toChat is false the page only closes and nothing is reported. The countdown parameter
     * shadows the field and picks report action "2" over "1".
     */
    private void navigateToChat(boolean toChat, boolean countdown) {
        if (toChat) {
            Router.build("qkan://app/message_post")
                    .with("peer_uid", peerUid)
                    .with("peer_name", peerName)
                    .with("peer_avatar", peerAvatar)
                    .with("extra_news_from", "10")
                    .go(this);
            ReportUtil.reportChatMatched(new ReportInfo().setId(peerUid).setFrom(newsFrom).setAction(
                    countdown ? "2" : "1"));
        }
        finish();
    }

    private void tickCountdown() {
        // The pre-decrement means that with countdown 3 the labels read 2, 1 and then 0 at
        // one-second steps, and the jump happens on the third tick, about three seconds after
        // display.
        mTvMatchedAutoChat.setText(String.format("%s秒后自动跳转", --countdown));
        if (handler != null) {
            // The next tick is scheduled before the zero check. When the count reaches zero,
            // navigateToChat calls finish, which removes that tick again.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 1000);
        }
        if (countdown <= 0) {
            // If the activity is no longer active at zero, the page just closes without opening
            // chat.
            navigateToChat(isActivityActive(), true);
        }
    }

    /**
     * The activity is held only through a SoftReference, so a queued message does not keep it
     * strongly reachable. If it has been collected, all pending messages are dropped.
     */
    private static class MyHandler extends Handler {
        private SoftReference<ChatMatchedActivity> activityRef;

        private MyHandler(ChatMatchedActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChatMatchedActivity activity = activityRef.get();
            if (activity == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            if (msg == null || msg.getData() == null) {
                return;
            }
            activity.tickCountdown();
        }
    }
}
