/*
 * Shows a click guide over the home card: a looping animation slides a hand view into place,
 * presses it, then pops in an icon, and tapping the guide removes the fragment. The animator set
 * is built once, on the first resume, and kept in a field. It is restarted on every resume and
 * cancelled on pause, and a listener restarts it each time it ends unless a cancel came first.
 * Exposure is reported with from value "4".
 */
package com.selvirel.video.social.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;

import statistic.report.ReportUtil;

public class HomeCardClickGuideFragment extends BaseFragment {

    /**
     * The three phases run one after another for 1000 ms each, so one full loop lasts 3000 ms
     * before the listener starts it again.
     */
    private static final int ANIMATION_DURATION = 1000;
    private static final int SCALE_DURATION = 1000;
    private static final int ICON_DURATION = 1000;

    @BindView(R2.id.ldd_guide_icon)
    View mGuideIcon;
    @BindView(R2.id.ldd_guide_hand)
    View mGuideHand;

    /**
     * Null until the first onResume; later resumes reuse it, so they do not stack extra listeners.
     */
    private AnimatorSet animatorSet;

    @Override
    protected boolean isAutoLoad() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_card_click_guide;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Building only once matters because each build adds a listener; with two listeners, both
        // would call start when the set ends.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();

            AnimatorSet handTranslateAnimatorSet = new AnimatorSet();
            // The hand starts offset by dip25 on both axes, to the right and down, and slides
            // diagonally to its layout position.
            ObjectAnimator x = ObjectAnimator.ofFloat(mGuideHand,
                    "translationX",
                    getResources().getDimension(R.dimen.dip25),
                    0);
            x.setDuration(ANIMATION_DURATION);
            ObjectAnimator y = ObjectAnimator.ofFloat(mGuideHand,
                    "translationY",
                    getResources().getDimension(R.dimen.dip25),
                    0);
            y.setDuration(ANIMATION_DURATION);
            handTranslateAnimatorSet.playTogether(x, y);

            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            // With the pivot at the top-left corner, the 1 → 0.8 → 1 press shrinks toward that
            // corner rather than the centre.
            mGuideHand.setPivotX(0);
            mGuideHand.setPivotY(0);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mGuideHand,
                    "scaleX",
                    1f, 0.8f, 1f);
            scaleX.setDuration(SCALE_DURATION);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mGuideHand,
                    "scaleY",
                    1f, 0.8f, 1f);
            scaleY.setDuration(SCALE_DURATION);
            scaleAnimatorSet.playTogether(scaleX, scaleY);

            AnimatorSet iconAnimatorSet = new AnimatorSet();
            // The icon grows from scale 0 to full size, so it stays invisible until the third
            // phase.
            ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(mGuideIcon, "scaleX", 0f, 1f);
            iconScaleX.setDuration(ICON_DURATION);
            ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(mGuideIcon, "scaleY", 0f, 1f);
            iconScaleY.setDuration(ICON_DURATION);
            iconAnimatorSet.playTogether(iconScaleX, iconScaleY);

            animatorSet.play(scaleAnimatorSet).before(iconAnimatorSet).after(handTranslateAnimatorSet);// 先平移手势，再缩放手势，最后放大引导图标
            // 循环播放，被取消后不再重新开始
            animatorSet.addListener(new Animator.AnimatorListener() {
                // The flag is set back to true on each start and cleared by a cancel. Cancelling
                // an AnimatorSet also fires onAnimationEnd, so without this flag the cancel in
                // onPause would start the set again at once.
                private boolean shouldRestart = true;
                @Override
                public void onAnimationStart(Animator animator) {
                    shouldRestart = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (shouldRestart) {
                        animator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    this.shouldRestart = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        animatorSet.start();
    }

    @Override
    public void onPause() {
        // Only a running set is cancelled; the listener then sees the cancel and skips the
        // restart, and the next onResume starts the set afresh.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        super.onPause();
    }

    @OnClick(R2.id.ldd_guide)
    void onGuideClick() {
        // commitNow removes the fragment right away, which takes it through onPause and so cancels
        // the looping animation.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitNow();
    }

    @Override
    protected void reportExposure() {
        ReportUtil.reportHomeCardGuide(ReportInfo.newInstance().setFrom("4"));
    }
}
