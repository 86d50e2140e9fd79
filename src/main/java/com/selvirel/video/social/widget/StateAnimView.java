/*
 * Image view that shows one of three states: a spinning progress drawable while loading, nothing
 * when idle, and a network-error icon on failure. isLoading records whether the loading state is
 * current, so onAttachedToWindow can restart the spinner; detaching clears the flag and stops the
 * animation.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.selvirel.util.R;
import com.selvirel.util.widget.smartrefreshlayout.internal.ProgressDrawable;

public class StateAnimView extends android.support.v7.widget.AppCompatImageView {
    /**
     * Created once, in gray taken from the util module's resources, and reused for every loading
     * state.
     */
    protected ProgressDrawable mProgressDrawable;

    private boolean isLoading = false;

    public StateAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoadDraw();
    }

    public StateAnimView(@NonNull Context context) {
        this(context, null);
    }
    public StateAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initLoadDraw() {
        // 初始化动画
        if (null == mProgressDrawable) {
            mProgressDrawable = new ProgressDrawable();
            mProgressDrawable.setColor(getResources().getColor(R.color.color_666666));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the spinner when stateLoad ran while the view was detached; after a detach
        // isLoading is false, so nothing restarts.
        if (isLoading) {
            setImageDrawable(mProgressDrawable);
            startScrollAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isLoading = false;
        cancelScrollAnim();
    }

    public void stateLoad() {
        // 加载动画
        isLoading = true;
        setVisibility(View.VISIBLE);
        setImageDrawable(mProgressDrawable);
        startScrollAnim();
    }

    public void stateIdle() {
        // 隐藏
        isLoading = false;
        cancelScrollAnim();
        // INVISIBLE rather than GONE keeps the view's space in the layout.
        setVisibility(View.INVISIBLE);
    }

    public void stateFail() {
        // 显示异常重试
        isLoading = false;
        cancelScrollAnim();
        // This drawable comes from the social module's R, while the color comes from the imported
        // util R.
        setImageResource(com.selvirel.video.social.R.drawable.icon_network_error_remind);
        setVisibility(View.VISIBLE);
    }

    /**
     * Both helpers check isRunning, so repeated stateLoad or stateIdle calls neither restart nor
     * stop the drawable a second time.
     */
    private void startScrollAnim(){
        if (null != mProgressDrawable && !mProgressDrawable.isRunning()) {
            mProgressDrawable.start();
        }
    }

    private void cancelScrollAnim(){
        if (null != mProgressDrawable && mProgressDrawable.isRunning()) {
            mProgressDrawable.stop();
        }
    }
}
