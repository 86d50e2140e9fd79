/*
 * Loops an animated banner that pairs two users' avatars with a line saying they are chatting,
 * stepping through the supplied pairs one per cycle. setData stores the pairs and starts a cycle a
 * second later; startAnima binds the current pair and, a second after that, sends the first
 * message to AnimationHandler. The handler chains its steps through messages sent from animator
 * end callbacks: avatars and text slide in, the heart pops, the whole layout floats up and fades,
 * and the last message calls startAnima for the next pair. Clearing the handler's queue is how a
 * pending chain is dropped before a new one is scheduled.
 */
package com.selvirel.video.qkduser.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirel.sdk.user.model.MaterialListModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkduser.R;

import java.lang.ref.SoftReference;
import java.util.List;

public class LoginPairLayout extends FrameLayout {

    /**
     * Index of the next pair to show. It is advanced after each bind and reset to 0 once it runs
     * past the end of mData, so the pairs repeat in order.
     */
    private int mPosition = 0;
    private AvatarLevelViewFresco mAlvfLeft, mAlvfRight;
    private ImageView mIvLove;
    private TextView mTvTips;
    /**
     * Each inner list is one pair. Only its first two items are read, so every inner list needs at
     * least two entries.
     */
    private List<List<MaterialListModel.MatchedItem>> mData;
    private AnimationHandler mHandler;

    public LoginPairLayout(Context context) {
        this(context, null);
    }

    public LoginPairLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginPairLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_login_match_pair, this, true);
        mAlvfLeft = findViewById(R.id.alvf_pair_avatar_left);
        mAlvfRight = findViewById(R.id.alvf_pair_avatar_right);
        mIvLove = findViewById(R.id.iv_pair_love);
        mTvTips = findViewById(R.id.tv_pair_tips);
        mHandler = new AnimationHandler(this);
        // Hidden until the first WHAT_TRANX_X step makes it visible.
        setVisibility(GONE);
    }

    /**
     * Runs the animation steps as messages, so each step starts on the main looper after the
     * previous animator ends. It holds the layout through a SoftReference and drops all queued
     * work once that reference is cleared.
     */
    private static class AnimationHandler extends Handler {
        /**
         * These values are only labels. The step order comes from which callback sends which code:
         * 1 leads to 2, 2 to 3, 3 to 4, and 4 restarts at 1 through startAnima.
         */
        private static final int WHAT_TRANX_X = 1;
        private static final int WHAT_LOVE_SCALE = 2;
        private static final int WHAT_ANIMATION_END = 4;
        private static final int WHAT_LAYOUT_GONE = 3;

        private int DP_10 = ScreenUtil.dp2px(10);
        private int DP_25 = ScreenUtil.dp2px(25);
        private SoftReference<LoginPairLayout> mRef;

        private AnimationHandler(LoginPairLayout layout) {
            this.mRef = new SoftReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginPairLayout layout = mRef.get();
            // With the layout gone there is nothing to animate, so every pending message and
            // runnable is removed, which ends the loop.
            if (layout == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case WHAT_TRANX_X:
                    // Undoes the upward shift and fade left by the WHAT_LAYOUT_GONE step of the
                    // previous cycle. It also hides the children so each one appears only when its
                    // animator starts.
                    layout.setTranslationY(0);
                    layout.setAlpha(1);
                    layout.mIvLove.setVisibility(GONE);
                    layout.mTvTips.setVisibility(GONE);
                    layout.mAlvfLeft.setVisibility(GONE);
                    layout.mAlvfRight.setVisibility(GONE);
                    layout.setVisibility(VISIBLE);
                    AnimatorSet leftAnimatorSet = new AnimatorSet();
                    // The left avatar slides in from 10dp to the left while fading in over 700 ms;
                    // the right avatar mirrors it from 10dp to the right.
                    ObjectAnimator leftTranX = ObjectAnimator.ofFloat(layout.mAlvfLeft, "translationX",
                            -DP_10, 0);
                    ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(layout.mAlvfLeft, "alpha",
                            0, 1);
                    leftAnimatorSet.play(leftTranX).with(leftAlpha);
                    leftAnimatorSet.setDuration(700);
                    AnimatorSet rightAnimatorSet = new AnimatorSet();
                    ObjectAnimator rightTranX = ObjectAnimator.ofFloat(layout.mAlvfRight,
                            "translationX", DP_10, 0);
                    ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(layout.mAlvfRight, "alpha",
                            0, 1);
                    rightAnimatorSet.play(rightTranX).with(rightAlpha);
                    rightAnimatorSet.setDuration(700);
                    // Both avatars are made visible when the right set starts; the left set is
                    // started right after, so the two appear together.
                    rightAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (layout != null) {
                                if (layout.mTvTips != null) {
                                    layout.mAlvfLeft.setVisibility(VISIBLE);
                                }
                                if (layout.mAlvfRight != null) {
                                    layout.mAlvfRight.setVisibility(VISIBLE);
                                }
                            }
                        }
                    });
                    AnimatorSet tipsSet = new AnimatorSet();
                    ObjectAnimator tipsTrans = ObjectAnimator.ofFloat(layout.mTvTips, "translationX",
                            DP_25, 0);
                    ObjectAnimator tipsAlpha = ObjectAnimator.ofFloat(layout.mTvTips, "alpha",
                            0, 1);
                    tipsSet.play(tipsTrans).with(tipsAlpha);
                    tipsSet.setDuration(700);
                    // The tips text's end callback continues the chain. Because the text starts
                    // 100 ms after the avatars, the heart step begins about 800 ms into this step.
                    tipsSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (layout != null && layout.mTvTips != null) {
                                layout.mTvTips.setVisibility(VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            sendEmptyMessage(WHAT_LOVE_SCALE);
                        }
                    });
                    rightAnimatorSet.start();
                    leftAnimatorSet.start();
                    // Posted through the text view's own queue rather than the handler, so
                    // clearing the handler's messages does not cancel this start.
                    layout.mTvTips.postDelayed(() -> tipsSet.start(), 100);
                    break;
                case WHAT_LOVE_SCALE:
                    layout.mIvLove.setVisibility(VISIBLE);
                    AnimatorSet loveAnimaSet = new AnimatorSet();
                    // The heart scales from 0 up to 1.5 and back to 1 on both axes in 500 ms,
                    // giving an overshoot pop.
                    ObjectAnimator scalX = ObjectAnimator.ofFloat(layout.mIvLove, "scaleX",
                            0, 1.5f, 1);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(layout.mIvLove, "scaleY",
                            0, 1.5f, 1);
                    loveAnimaSet.play(scalX).with(scaleY);
                    loveAnimaSet.setDuration(500);
                    loveAnimaSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            sendEmptyMessage(WHAT_LAYOUT_GONE);
                        }
                    });
                    loveAnimaSet.start();
                    break;
                case WHAT_LAYOUT_GONE:
                    // Holds the finished pair on screen for 1000 ms (the start delay), then over
                    // 300 ms moves the layout up 25dp and fades it out. WHAT_TRANX_X of the next
                    // cycle resets both properties.
                    AnimatorSet goneSet = new AnimatorSet();
                    ObjectAnimator tranY = ObjectAnimator.ofFloat(layout, "translationY",
                            0, -DP_25);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(layout, "alpha",
                            1, 0);
                    goneSet.play(tranY).with(alpha);
                    goneSet.setDuration(300);
                    goneSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            sendEmptyMessage(WHAT_ANIMATION_END);
                        }
                    });
                    goneSet.setStartDelay(1000);
                    goneSet.start();
                    break;
                case WHAT_ANIMATION_END:
                    // Restarts the cycle with the next pair. From one WHAT_TRANX_X to the next
                    // takes about 3600 ms: 800 for the text, 500 for the heart, 1300 for the hold
                    // and fade, and 1000 posted by startAnima.
                    layout.startAnima();
                    break;
            }
        }
    }

    /**
     * Null or empty input is ignored, so a running loop keeps its old pairs. Otherwise the queued
     * chain is cleared and a new cycle starts after 1000 ms. mPosition is kept as is and wraps to
     * 0 in setData() if the new list is shorter.
     */
    public void setData(List<List<MaterialListModel.MatchedItem>> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        mData = data;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> startAnima(), 1000);
    }
    private void startAnima() {
        if (mHandler == null) {
            mHandler = new AnimationHandler(this);
        }
        // Drops any queued step or delayed start before scheduling the next WHAT_TRANX_X.
        mHandler.removeCallbacksAndMessages(null);
        setData();
        mHandler.postDelayed(() -> {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(AnimationHandler.WHAT_TRANX_X);
            }
        }, 1000);
    }

    /**
     * Binds the pair at mPosition into the avatars and the tips text, keeping the layout hidden
     * until the next WHAT_TRANX_X.
     */
    private void setData() {
        setVisibility(GONE);
        if (mData == null || mData.size() == 0) {
            return;
        }
        if (!ListUtils.isValidIndex(mPosition, mData)) {
            mPosition = 0;
        }
        List<MaterialListModel.MatchedItem> items = mData.get(mPosition);
        MaterialListModel.MatchedItem leftItem = items.get(0);
        MaterialListModel.MatchedItem rightItem = items.get(1);
        LoadImageUtil.loadImage(mAlvfLeft.getAvatarView(), leftItem.getAvatar(),
                ScreenUtil.dp2px(20));
        LoadImageUtil.loadImage(mAlvfRight.getAvatarView(), rightItem.getAvatar(),
                ScreenUtil.dp2px(20));
        String leftNickName = leftItem.getNickName();
        String rightNickName = rightItem.getNickName();
        SpannableString spannableString = new SpannableString(
                String.format("%s 与 %s 正在热聊中", leftNickName, rightNickName));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat
                .getColor(getContext(), R.color.color_32FF4F));
        // The left nickname is colored from index 0. The right one starts after the 3-character
        // separator " 与 ": with "Ann" and "Bo" the text is "Ann 与 Bo 正在热聊中", so the second span
        // covers 6 to 8.
        spannableString.setSpan(colorSpan, 0, leftNickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        colorSpan = new ForegroundColorSpan(ContextCompat
                .getColor(getContext(), R.color.color_32FF4F));
        spannableString.setSpan(colorSpan, leftNickName.length() + 3,
                leftNickName.length() + 3 + rightNickName.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvTips.setText(spannableString);
        // Advanced here, so the next startAnima shows the following pair.
        mPosition++;
    }
}
