/*
 * A bottom navigation tab view with an icon, a title, a count badge, a dot and a background view,
 * set up through chained setters. Its selected state lives in the selected flags of the icon and
 * the title: select() and unSelect() set and clear them. On the home center item, select() and
 * unSelect() also run scale animations, and select() uses a delayed runnable that grows the icon
 * and title back in. setCustomIcon can swap in an icon loaded from a URL, which pulses while an
 * A/B flag is on. The refresh spin started by startAnimation stops only after two events, in
 * either order: cancelAnimation(), which marks the data load as done, and the posted run() timer,
 * which marks the minimum spin time as over.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.DotView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The view posts itself as a Runnable, and that post is the minimum spin timer used by
 * startAnimation and run().
 */
public class BottomTabItem extends RelativeLayout implements Runnable{
    /**
     * At 1600 ms this is both the length of one pulse cycle in setCustomIcon and the minimum spin
     * time in startAnimation.
     */
    private static final int ANIMATION_DURATION = 1600;

    private AvatarLevelViewFresco mIconImg;
    private TextView mTextTv;

    private TextView mPopTv;
    private DotView mDotView;
    private Drawable mDrawable;
    private BottomTabType mType;
    private int mPosition;
    private boolean mAnimationAble;
    private View mViewBg;
    /**
     * select() uses half of this (150 ms) for each shrink and grow step, and unSelect() uses
     * double (600 ms) to regrow the background.
     */
    private static final int CENTER_BG_ANIMATION_DURATION = 300;
    private boolean mIsHomeNavigationCenter;
    /**
     * On the first select() of a center item, the icon and title shrink-and-grow is skipped and
     * both are just marked selected.
     */
    private boolean mIsFirst = true;
    private boolean mIsOtherTabFirstInit;
    /**
     * This holds the second half of the center select animation. It is non-null only while posted,
     * because it sets the field to null when it runs.
     */
    private Runnable mSelectIconRunnable;

    public BottomTabItem(Context context) {
        this(context, null);
    }

    public BottomTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_bottom_navigation_item, this, true);
        mIconImg = findViewById(R.id.navigation_item_img);
        mTextTv = findViewById(R.id.navigation_item_tv);
        mPopTv = findViewById(R.id.navigation_item_pop);
        mDotView = findViewById(R.id.navigation_item_dot);
        mViewBg = findViewById(R.id.navigation_item_bg_v);
    }

    /**
     * This sets the flag that makes select() and unSelect() take their animated path. Calls to
     * either method before this one take the plain path.
     */
    public BottomTabItem setIsHomeNavigationCenter() {
        mIsHomeNavigationCenter = true;
        mViewBg.setVisibility(VISIBLE);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public BottomTabItem setIcon(Drawable drawable) {
        // The drawable is kept so that setCustomIcon with an empty URL can put it back.
        mDrawable = drawable;
        mIconImg.setImageDrawable(drawable);
        return this;
    }

    public BottomTabItem setTitle(String title) {
        mTextTv.setText(title);
        return this;
    }

    public BottomTabItem setType(BottomTabType type) {
        mType = type;
        return this;
    }

    public BottomTabType getType() {
        return mType;
    }

    /**
     * Examples: 150 shows "99+", 5 shows "5", and 0 or any negative count hides the badge and sets
     * its text to "0".
     */
    public BottomTabItem setPop(int pop) {
        String str;
        if (pop > 99) {
            str = "99+";
            mPopTv.setVisibility(View.VISIBLE);
        } else if (pop <= 0) {
            str = "0";
            mPopTv.setVisibility(View.GONE);
        } else {
            str = String.valueOf(pop);
            mPopTv.setVisibility(View.VISIBLE);
        }
        mPopTv.setText(str);
        return this;
    }

    /**
     * An empty or null URL restores the stored drawable and stops the pulse. Any other URL loads
     * the resolved image and starts a new pulse. The animation parts run only while the A/B flag
     * is on.
     */
    public BottomTabItem setCustomIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            mIconImg.setImageDrawable(mDrawable);
            if (AbTestManager.getInstance().isBottomTabIconAnimEnabled()) {
                if (mAnimSet != null) {
                    // All earlier listeners are removed so they don't pile up over repeated calls.
                    // The new listener resets the scale to 1 on cancel, because a cancelled pulse
                    // would otherwise leave the icon at a mid value.
                    mAnimSet.removeAllListeners();
                    mAnimSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            if (mIconImg != null) {
                                mIconImg.setScaleX(1);
                                mIconImg.setScaleY(1);
                            }
                        }
                    });
                    mAnimSet.cancel();
                }
            }
        } else {
            mIconImg.setImageUrlForBottomTab(LoadImageUtil.resolveImageUrl(url));
            if (AbTestManager.getInstance().isBottomTabIconAnimEnabled()) {
                if (mAnimSet != null) {
                    mAnimSet.cancel();
                }
                // Stops any running pulse before a new set is built and started.
                mAnimSet = new AnimatorSet();
                // Nine keyframes over 1600 ms give eight 200 ms steps: two quick pulses (1.05,
                // 0.8, 1.05, 0.8, 1) in the first 800 ms, then a rest at scale 1 for 800 ms. This
                // repeats until cancelled.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mIconImg, "scaleX", 1.05f, 0.8f, 1.05f, 0.8f, 1f, 1f, 1f, 1f, 1f);
                animator1.setDuration(ANIMATION_DURATION);
                animator1.setRepeatCount(ValueAnimator.INFINITE);
                animator1.setRepeatMode(ValueAnimator.RESTART);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(mIconImg, "scaleY", 1.05f, 0.8f, 1.05f, 0.8f, 1f, 1f, 1f, 1f, 1f);
                animator2.setDuration(ANIMATION_DURATION);
                animator2.setRepeatCount(ValueAnimator.INFINITE);
                animator2.setRepeatMode(ValueAnimator.RESTART);
                mAnimSet.play(animator1).with(animator2);
                mAnimSet.start();
            }
        }
        return this;
    }

    /**
     * The current pulse set is kept so a later setCustomIcon call can cancel it.
     */
    private AnimatorSet mAnimSet;

    /**
     * Only the icon's flag is read. select() and unSelect() set the icon and title together.
     */
    public boolean isItemSelected() {
        return mIconImg.isSelected();
    }

    public void setIsOtherTabFirstInit(boolean isOtherTabFirstInit) {
        mIsOtherTabFirstInit = isOtherTabFirstInit;
    }

    public void select() {
        // This returns early only when both the icon and the title are already selected.
        if (mIconImg.isSelected() && mTextTv.isSelected()) {
            return;
        }
        if (mIsHomeNavigationCenter) {
            // The background shrinks to nothing in 150 ms.
            AnimatorSet animationSet = new AnimatorSet();
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mViewBg, "scaleX", 1.0f, 0.0f);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mViewBg, "scaleY", 1.0f, 0.0f);
            animationSet.play(objectAnimatorX).with(objectAnimatorY);
            animationSet.setDuration(CENTER_BG_ANIMATION_DURATION / 2);
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.start();
            if (mIsFirst) {
                mIsFirst = false;
                mTextTv.setSelected(true);
                mIconImg.setSelected(true);
            } else {
                // Any earlier pending grow step is dropped, so only the latest one runs.
                mIconImg.removeCallbacks(mSelectIconRunnable);
                AnimatorSet iconImgAniSet = new AnimatorSet();
                ObjectAnimator iconImgScanX = ObjectAnimator.ofFloat(mIconImg, "scaleX", 1.0f, 0.0f);
                ObjectAnimator iconImgScanY = ObjectAnimator.ofFloat(mIconImg, "scaleY", 1.0f, 0.0f);
                iconImgAniSet.play(iconImgScanX).with(iconImgScanY);
                iconImgAniSet.setDuration(CENTER_BG_ANIMATION_DURATION / 2);
                // This runs after the 150 ms shrink below. It selects the icon, sets its top
                // margin to 8dp, and grows the icon and title from 0 up past 1.2 and back to 1.0,
                // each in 150 ms.
                mSelectIconRunnable = () -> {
                    // The field is cleared first so unSelect() sees nothing pending once this has
                    // run.
                    mSelectIconRunnable = null;
                    mIconImg.setSelected(true);
                    LayoutParams layoutParams = (LayoutParams) mIconImg.getLayoutParams();
                    layoutParams.topMargin = ScreenUtil.dp2px(8.0f);
                    mIconImg.setLayoutParams(layoutParams);
                    AnimatorSet iconImgAniSet1 = new AnimatorSet();
                    ObjectAnimator iconImgScanX1 = ObjectAnimator.ofFloat(mIconImg, "scaleX", 0f, 1.2f, 1.0f);
                    ObjectAnimator iconImgScanY2 = ObjectAnimator.ofFloat(mIconImg, "scaleY", 0f, 1.2f, 1.0f);
                    iconImgAniSet1.play(iconImgScanX1).with(iconImgScanY2);
                    iconImgAniSet1.setDuration(CENTER_BG_ANIMATION_DURATION / 2);
                    iconImgAniSet1.start();
                    mTextTv.setSelected(true);
                    AnimatorSet mTextAniSet = new AnimatorSet();
                    ObjectAnimator mTextScanX2 = ObjectAnimator.ofFloat(mTextTv, "scaleX", 0f, 1.2f, 1.0f);
                    ObjectAnimator mTextScanY2 = ObjectAnimator.ofFloat(mTextTv, "scaleY", 0f, 1.2f, 1.0f);
                    mTextAniSet.play(mTextScanX2).with(mTextScanY2);
                    mTextAniSet.setDuration(CENTER_BG_ANIMATION_DURATION / 2);
                    mTextAniSet.start();
                };
                // The runnable is posted on the icon, which is where removeCallbacks looks for it.
                // The delay equals the shrink time, so the grow starts as the shrink ends.
                mIconImg.postDelayed(mSelectIconRunnable, CENTER_BG_ANIMATION_DURATION / 2);
                iconImgAniSet.start();

                mTextTv.clearAnimation();
                AnimatorSet mTextAniSet = new AnimatorSet();
                ObjectAnimator mTextScanX = ObjectAnimator.ofFloat(mTextTv, "scaleX", 1.0f, 0.0f);
                ObjectAnimator mTextScanY = ObjectAnimator.ofFloat(mTextTv, "scaleY", 1.0f, 0.0f);
                mTextAniSet.play(mTextScanX).with(mTextScanY);
                mTextAniSet.setDuration(CENTER_BG_ANIMATION_DURATION / 2);
                mTextAniSet.start();
            }
        } else {
            mTextTv.setSelected(true);
            mIconImg.setSelected(true);
        }
    }

    /**
     * Returns true only if the tab was selected. A pending grow step is first cancelled and then
     * run at once, so the selection and margin settle before they are cleared. Otherwise it could
     * fire later and reselect this tab.
     */
    public boolean unSelect() {
        if (mSelectIconRunnable != null) {
            mIconImg.removeCallbacks(mSelectIconRunnable);
            mSelectIconRunnable.run();
        }
        if (!mIconImg.isSelected() && !mTextTv.isSelected()) {
            return false;
        }
        mTextTv.setSelected(false);
        mIconImg.setSelected(false);
        if (mIsHomeNavigationCenter) {
            // The background regrows in 600 ms, or at once when the other tab is on its first
            // init.
            int duration = CENTER_BG_ANIMATION_DURATION * 2;
            if (mIsOtherTabFirstInit) {
                duration = 0;
            }
            AnimatorSet animationSet = new AnimatorSet();
            // The background grows from 0, overshoots to 1.08, settles at 1.0, bounces to 1.03 and
            // ends at 1.0.
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mViewBg, "scaleX", 0.0f, 1.08f, 1.0f, 1.03f, 1.0f);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mViewBg, "scaleY", 0.0f, 1.08f, 1.0f, 1.03f, 1.0f);
            animationSet.play(objectAnimatorX).with(objectAnimatorY);
            animationSet.setDuration(duration);
            animationSet.start();
            // The icon goes back to a 3dp top margin, compared with 8dp while selected.
            LayoutParams layoutParams = (LayoutParams) mIconImg.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dp2px(3.0f);
            mIconImg.setLayoutParams(layoutParams);
        }
        return true;
    }

    public void setPopVisibility(@Visibility int visibility) {
        mPopTv.setVisibility(visibility);
    }

    public void setDotVisibility(@Visibility int visibility) {
        mDotView.setVisibility(visibility);
    }

    public int getPopVisibility() {
        return mPopTv.getVisibility();
    }

    public int getDotVisibility() {
        return mDotView.getVisibility();
    }

    private RotateAnimation mAnimation;
    private boolean mIsDataLoadFinish;
    private boolean mIsRunnableCanceled;

    /**
     * This gates startAnimation and cancelAnimation. It does not gate cancelAnimationImmediately.
     */
    public BottomTabItem setAnimationAble(boolean animationAble) {
        mAnimationAble = animationAble;
        return this;
    }

    public void startAnimation() {
        // The icon spins only when the tab is selected and spinning is enabled. Both flags are
        // reset so each new spin waits for both stop events again.
        if (!mIconImg.isSelected()) return;
        if (!mAnimationAble) return;

        mIsDataLoadFinish = false;
        mIsRunnableCanceled = false;

        if (mAnimation == null) {
            // The rotation is built once and reused. It turns 360 degrees about the icon's centre
            // every 800 ms and repeats forever.
            mAnimation = new RotateAnimation(0.0f, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mAnimation.setDuration(800);
        mAnimation.setRepeatCount(Animation.INFINITE);
        // fillAfter keeps the last rotation angle after cancel instead of snapping back.
        mAnimation.setFillAfter(true);
        mAnimation.setStartOffset(10);
        mIconImg.startAnimation(mAnimation);

        // keep spinning for at least ANIMATION_DURATION before it may be cancelled
        removeCallbacks(this);
        postDelayed(this, ANIMATION_DURATION);
    }

    /**
     * Example: if the load ends at 500 ms, only the flag is set and run() stops the spin at 1600
     * ms. If it ends at 2000 ms, run() has already fired, so the spin stops here.
     */
    public void cancelAnimation() {
        if (!mAnimationAble) return;
        mIsDataLoadFinish = true;
        if (mIsRunnableCanceled) {
            cancelAnimationImmediately();
        }
    }

    /**
     * This ignores both flags and does nothing if no spin was ever started.
     */
    public void cancelAnimationImmediately() {
        if (mAnimation != null) {
            mAnimation.cancel();
        }
    }

    @Override
    public void run() {
        mIsRunnableCanceled = true;
        if (mIsDataLoadFinish) {
            cancelAnimationImmediately();
        }
    }

    /**
     * Child clipping is turned off from the background view up through its ancestors, so scaled
     * content such as the 1.08 overshoot can draw past parent bounds.
     */
    public void disableClipOnParents() {
        disableClipOnParents(mViewBg);
    }

    private void disableClipOnParents(View v) {
        // The recursion ends at the first view with no parent, and that top view's own clipping is
        // left unchanged.
        if (v.getParent() == null) {
            return;
        }

        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(false);
        }

        if (v.getParent() instanceof View) {
            disableClipOnParents((View) v.getParent());
        }
    }

    @IntDef({
            View.VISIBLE,
            View.INVISIBLE,
            View.GONE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {
    }
}
