/*
 * Overlays heart images on other content as like animations: each builder adds an ImageView child
 * to this frame, builds an AnimatorSet that drives its scale, alpha or translation, and removes
 * the child when that set ends. The small sequence pairs a heart that pops in over the trigger
 * view with three smaller hearts that drift upward and fade at staggered delays. The big variant
 * pops a heart three times the trigger view's size above a touch point. Heart bitmaps are decoded
 * once and cached in fields shared by all calls, so repeated likes reuse the same image.
 */
package com.selvirel.video.qkdbase.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.video.qkdbase.R;

import java.util.Random;

public class LoveAnimView extends FrameLayout {

    /**
     * Shared across calls; supplies the random horizontal drift of each floating heart.
     */
    private Random random = new Random();
    /**
     * Decoded on first use by either pop-in builder and reused by every later call.
     */
    Bitmap smallFirstHeartBitMap;
    /**
     * Decoded on the first floating heart and reused by every later one.
     */
    Bitmap smallHeartBitMap;

    public LoveAnimView(@NonNull Context context) {
        super(context);
    }

    public LoveAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoveAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始点赞动画
     *
     * @param v 触发view
     */
    public void startSmallHertAnim(View v) {
        getSmallAnimatorSet(v).start();
    }

    /**
     * 开始点赞大心动画
     *
     * @param v     触发view
     * @param event 点击事件
     */
    public void startBigHertAnim(View v, MotionEvent event) {
        getMotionEventAnim(v, event).start();
    }

    /**
     * 获取整套小心动画
     *
     * @param v 触发view
     * @return AnimatorSet
     */
    private AnimatorSet getSmallAnimatorSet(final View v) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(getSmallFirstAnim(v));
        // after(delay) waits that long before starting, so the floating hearts start at 300, 650
        // and 1000 ms while the first heart runs from 0 to 1500 ms; each lasts 1000 ms, so the
        // whole set ends at 2000 ms.
        animatorSet.play(getNextSmallHeartAnimator(v)).after(1000);
        animatorSet.play(getNextSmallHeartAnimator(v)).after(650);
        animatorSet.play(getNextSmallHeartAnimator(v)).after(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        return animatorSet;
    }

    /**
     * 获取单个随机小心动画
     *
     * @param v 触发view
     * @return AnimatorSet
     */
    private AnimatorSet getNextSmallHeartAnimator(View v) {
        int width = v.getWidth();
        // Drift range is the full trigger width and the rise is four trigger heights; nextInt
        // below throws if the width is zero, so the trigger view must already be laid out.
        int halfWith = width;
        int height = v.getHeight();
        int halfHeight = height * 4;
        int[] location = new int[2];
        v.getLocationInWindow(location);
        final ImageView heart = new ImageView(getContext());
        if(smallHeartBitMap == null){
            smallHeartBitMap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_small_like_pressed);
        }
        heart.setImageBitmap(smallHeartBitMap);
        int addWidth = (int) (v.getWidth() * 0.6);
        int addHeight = (int) (v.getHeight() * 0.6);
        heart.setLayoutParams(new FrameLayout.LayoutParams(addWidth, addHeight));
        // The heart is 60% of the trigger size; for a 100×100 view it is 60×60, and deltaX and
        // deltaY are both 20.
        int deltaX = (v.getWidth() - addWidth) / 2;
        int deltaY = (v.getHeight() - addHeight) / 2;
        int mX = location[0] + deltaX;
        // Window coordinates are shifted up by the status bar height to map into this frame, and
        // the heart is moved deltaY above the view's top.
        int mY = location[1] - ScreenUtil.getStatusBarHeight(getContext()) - deltaY;
        heart.setX(mX);
        heart.setY(mY);
        // The view is added now but its set may start only after a delay, so it stays hidden until
        // the start listener shows it.
        heart.setVisibility(GONE);
        addView(heart);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(heart, "alpha", 1f, 0.8f, 0f);
        // Passes through one random point and ends at another, each within one trigger width to
        // the right of the start.
        ObjectAnimator x = ObjectAnimator.ofFloat(heart, "translationX", mX, random.nextInt(halfWith) + mX, mX + random.nextInt(halfWith));
        // Rises by four trigger heights while the alpha fades out over the same linear second.
        ObjectAnimator y = ObjectAnimator.ofFloat(heart, "translationY", mY, mY - halfHeight);

        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(1000);
        animatorSet.playTogether(alpha, x, y);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                heart.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Each heart removes itself, so repeated likes leave no children behind.
                LoveAnimView.this.removeView(heart);
            }
        });
        return animatorSet;
    }



    /**
     * 获取大心动画
     *
     * @param v     触发view
     * @param event 点击事件
     * @return AnimatorSet
     */
    public AnimatorSet getMotionEventAnim(final View v, MotionEvent event) {
        AnimatorSet animatorSet = new AnimatorSet();
        final ImageView small = new ImageView(getContext());
        if(smallFirstHeartBitMap == null){
            smallFirstHeartBitMap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_small_like_pressed);
        }
        small.setImageBitmap(smallFirstHeartBitMap);
        // With a 50×50 trigger and a touch at (400, 600), the heart is 150×150 placed at (325,
        // 420): centred on the touch horizontally, with its bottom 30 px above it.
        int addWidth = v.getWidth() * 3;
        int addHeight = v.getHeight() * 3;
        small.setLayoutParams(new FrameLayout.LayoutParams(addWidth, addHeight));
        // Touch coordinates are used directly as positions in this frame.
        float mX = event.getX();
        float mY = event.getY();
        small.setX(mX - addWidth / 2);
        small.setY(mY - addHeight * (1.2f));
        addView(small);
        // The pop-in overshoots to 1.3 before settling at full size, scaling about the view's
        // centre.
        ObjectAnimator smallAnimator = ObjectAnimator.ofFloat(small, "scaleX", 0, 1.3f, 1f);
        ObjectAnimator smallAnimator2 = ObjectAnimator.ofFloat(small, "scaleY", 0, 1.3f, 1f);
        smallAnimator.setDuration(500);
        smallAnimator2.setDuration(500);

        ObjectAnimator endAnim1 = ObjectAnimator.ofFloat(small,"alpha", 1, 0);
        animatorSet.play(smallAnimator).with(smallAnimator2);
        ObjectAnimator endAnim2 = ObjectAnimator.ofFloat(small, "scaleX", 1f, 1.3f);
        ObjectAnimator endAnim3 = ObjectAnimator.ofFloat(small, "scaleY", 1f, 1.3f);
        // Fade and growth start 800 ms in, 300 ms after the 500 ms pop ends, and run for the
        // animator's default duration because none is set.
        animatorSet.play(endAnim1).with(endAnim2).with(endAnim3).after(800);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the heart on end keeps finished big hearts from piling up in the frame.
                removeView(small);
            }
        });
        return animatorSet;
    }

    /**
     * Builds the heart that pops in exactly over the trigger view, at its size and window
     * position.
     */
    public AnimatorSet getSmallFirstAnim(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        final ImageView small = new ImageView(getContext());
        if(smallFirstHeartBitMap == null){
            smallFirstHeartBitMap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_small_like_pressed);
        }
        small.setImageBitmap(smallFirstHeartBitMap);
        small.setLayoutParams(new FrameLayout.LayoutParams(v.getWidth(), v.getHeight()));
        small.setX(location[0]);
        small.setY(location[1] - ScreenUtil.getStatusBarHeight(getContext()));
        addView(small);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator smallAnimator = ObjectAnimator.ofFloat(small, "scaleX", 0, 1.3f, 1f);
        ObjectAnimator smallAnimator2 = ObjectAnimator.ofFloat(small, "scaleY", 0, 1.3f, 1f);
        smallAnimator.setDuration(500);
        smallAnimator2.setDuration(500);

        // Scaling from 1 to 1 changes nothing; it keeps the heart shown for another 1000 ms after
        // the 500 ms pop, before the end listener removes it.
        ObjectAnimator endAnim1 = ObjectAnimator.ofFloat(small, "scaleX", 1f, 1f);
        endAnim1.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LoveAnimView.this.removeView(small);
            }
        });
        animatorSet.play(smallAnimator).with(smallAnimator2).before(endAnim1);

        return animatorSet;
    }
}
