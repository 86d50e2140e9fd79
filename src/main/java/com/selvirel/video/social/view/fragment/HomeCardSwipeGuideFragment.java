/*
 * Runs a three-step swipe tutorial over the home card. When the view is created, it hands a bounce
 * animation to the listener. Each tap on the guide advances guideStep, swaps the icon and texts,
 * and passes the next animation (left swipe, then up-down) to the listener. The third tap tells
 * the listener the guide is finished, removes the fragment and posts a HomeLikeGuideEvent of type
 * 1. The fragment never starts these animator sets itself; OnGuideListener receives them, and each
 * step is reported with its own from value.
 */
package com.selvirel.video.social.view.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.HomeLikeGuideEvent;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

public class HomeCardSwipeGuideFragment extends BaseFragment {

    @BindView(R2.id.ldd_guide_icon)
    ImageView mGuideIcon;
    @BindView(R2.id.ldd_guide_title)
    TextView mGuideTitle;
    @BindView(R2.id.ldd_guide_description)
    TextView mGuideDescription;
    @BindView(R2.id.ldd_guide_hand)
    View mGuideHand;

    ObjectAnimator handAnimator;
    /**
     * The step the next tap acts on: 1 shows the left-swipe page, 2 the up-down page, 3 finishes.
     * It grows after every tap, including taps past 3, which fall into the default branch and do
     * nothing.
     */
    private int guideStep = 1;
    private OnGuideListener guideListener;
    private int handOffsetX = ScreenUtil.getScreenWidth() / 2
            - ContextUtil.getDimensionPixelSize(R.dimen.ldd_guide_hand_width) - ContextUtil.getDimensionPixelSize(R.dimen.home_front_like_card_margin_right) / 2;

    /**
     * Must be called before the view is created, because initView reads the listener once to
     * deliver the bounce animation; a later call receives only the step animations.
     */
    public void setGuideListener(OnGuideListener listener) {
        guideListener = listener;
    }

    @Override
    protected boolean isAutoLoad() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_card_swipe_guide;
    }

    @Override
    protected void initView(View rootView) {
        // Without a listener, the bounce set is built but never delivered.
        if (guideListener != null) {
            guideListener.onBounceAnimation(createBounceAnimator());
        }
    }

    @Override
    protected void reportExposure() {
        ReportUtil.reportHomeCardGuide(ReportInfo.newInstance().setFrom("1"));
    }

    @OnClick(R2.id.ldd_guide)
    void onGuideClick() {
        // Example: on the first tap guideStep is 1, so the left-swipe texts appear and from "2" is
        // reported; guideStep then becomes 2.
        switch (guideStep) {
            case 1:
                mGuideIcon.setImageResource(R.drawable.ldd_guide_left);
                mGuideTitle.setText(R.string.ldd_left_swipe_title);
                mGuideDescription.setText(R.string.ldd_left_swipe_description);
                if (guideListener != null) {
                    guideListener.onLeftSwipeAnimation(createSwipeLeftAnimator());
                }
                ReportUtil.reportHomeCardGuide(ReportInfo.newInstance().setFrom("2"));
                break;
            case 2:
                mGuideIcon.setImageResource(R.drawable.ldd_guide_up_down);
                mGuideTitle.setText(R.string.ldd_up_down_swipe_title);
                mGuideDescription.setText(R.string.ldd_up_down_swipe_description);
                if (guideListener != null) {
                    guideListener.onUpDownSwipeAnimation(createSwipeUpDownAnimator());
                }
                ReportUtil.reportHomeCardGuide(ReportInfo.newInstance().setFrom("3"));
                break;
            case 3:
                if (guideListener != null) {
                    guideListener.onGuideFinished();
                }
                // Allowing state loss lets the removal go through without throwing even after the
                // host activity has saved its state.
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
                // Posted after the removal commits, so subscribers receive it once the guide is
                // gone.
                EventBus.getDefault().post(new HomeLikeGuideEvent().type(1));
                break;
            default:
                break;
        }
        guideStep++;
    }

    private AnimatorSet createBounceAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The hand slides 100dp right and back over 2000 ms while bobbing between +10dp and -10dp.
        // Both animators repeat infinitely, so the set never ends unless it is cancelled.
        ObjectAnimator handMoveHorizontal = ObjectAnimator.ofFloat(mGuideHand,
                "translationX",
                0,
                ScreenUtil.dp2px(100.0F),
                0);
        ObjectAnimator handMoveVertical = ObjectAnimator.ofFloat(mGuideHand,
                "translationY",
                ScreenUtil.dp2px(10.0F),
                ScreenUtil.dp2px(-10.0F),
                ScreenUtil.dp2px(10.0F));
        handMoveHorizontal.setDuration(2000);
        handMoveHorizontal.setRepeatCount(ObjectAnimator.INFINITE);
        handMoveHorizontal.setRepeatMode(ObjectAnimator.RESTART);
        handMoveVertical.setDuration(2000);
        handMoveVertical.setRepeatCount(ObjectAnimator.INFINITE);
        handMoveVertical.setRepeatMode(ObjectAnimator.RESTART);
        animatorSet.play(handMoveHorizontal).with(handMoveVertical);
        return animatorSet;
    }

    private AnimatorSet createSwipeLeftAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Same timing and vertical bob as the bounce, but X starts at 100dp, moves to 0 and
        // returns, so each loop opens with a leftward sweep.
        ObjectAnimator handMoveHorizontal = ObjectAnimator.ofFloat(mGuideHand,
                "translationX",
                ScreenUtil.dp2px(100.0F),
                0,
                ScreenUtil.dp2px(100.0F));
        ObjectAnimator handMoveVertical = ObjectAnimator.ofFloat(mGuideHand,
                "translationY",
                ScreenUtil.dp2px(10.0F),
                ScreenUtil.dp2px(-10.0F),
                ScreenUtil.dp2px(10.0F));
        handMoveHorizontal.setDuration(2000);
        handMoveHorizontal.setRepeatCount(ObjectAnimator.INFINITE);
        handMoveHorizontal.setRepeatMode(ObjectAnimator.RESTART);
        handMoveVertical.setDuration(2000);
        handMoveVertical.setRepeatCount(ObjectAnimator.INFINITE);
        handMoveVertical.setRepeatMode(ObjectAnimator.RESTART);
        animatorSet.play(handMoveHorizontal).with(handMoveVertical);
        return animatorSet;
    }

    private AnimatorSet createSwipeUpDownAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // All three X keyframes are 50dp, so X stays fixed while Y runs 50dp → -50dp → 50dp: a
        // purely vertical 100dp stroke each way per 2000 ms loop.
        ObjectAnimator handMoveHorizontal = ObjectAnimator.ofFloat(mGuideHand,
                "translationX",
                ScreenUtil.dp2px(50.0F),
                ScreenUtil.dp2px(50.0F),
                ScreenUtil.dp2px(50.0F));
        ObjectAnimator handMoveVertical = ObjectAnimator.ofFloat(mGuideHand,
                "translationY",
                ScreenUtil.dp2px(50.0F),
                ScreenUtil.dp2px(-50.0F),
                ScreenUtil.dp2px(50.0F));
        handMoveHorizontal.setDuration(2000);
        handMoveHorizontal.setRepeatCount(ObjectAnimator.INFINITE);
        handMoveHorizontal.setRepeatMode(ObjectAnimator.RESTART);
        handMoveVertical.setDuration(2000);
        handMoveVertical.setRepeatCount(ObjectAnimator.INFINITE);
        handMoveVertical.setRepeatMode(ObjectAnimator.RESTART);
        animatorSet.play(handMoveHorizontal).with(handMoveVertical);
        return animatorSet;
    }

    /**
     * Callbacks through which the host receives each step's animator set and the end of the guide;
     * every set handed over repeats infinitely.
     */
    public interface OnGuideListener {

        void onGuideFinished();

        void onBounceAnimation(AnimatorSet animatorSet);

        void onLeftSwipeAnimation(AnimatorSet animatorSet);

        void onUpDownSwipeAnimation(AnimatorSet animatorSet);

    }

}
