/*
 * Shows a login prompt with a count of same-city matches, drawing the number in its own color, and
 * makes that count creep upward while the window has focus. The count is kept in LoginCacheUtil's
 * selected index: it is read back on inflate and on every focus gain, and written after every
 * change, so it carries over between instances of this view. onFinishInflate must run first
 * because it finds the text view that the focus and timer code write to. Losing focus and
 * detaching both cancel the pending tick.
 */
package com.selvirel.video.qkduser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.utils.LoginCacheUtil;

import java.util.Random;

public class LoginMatchView extends LinearLayout {
    private Runnable mMatchRunnable;
    private TextView mLoginMatchTextView;
    private int mMatchCount;
    private int mNumberColor;
    private int mTextColor;

    public LoginMatchView(Context context) {
        this(context, null);
    }

    public LoginMatchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginMatchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoginMatchView, defStyleAttr, 0);
        mNumberColor = typedArray.getColor(R.styleable.LoginMatchView_lmNumberColor, ContextCompat.getColor(context, R.color.color_fa2640));
        mTextColor = typedArray.getColor(R.styleable.LoginMatchView_lmTextColor, ContextCompat.getColor(context, R.color.color_2D2D2D));
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int index = LoginCacheUtil.getInstance().getSelectedIndex();
        mLoginMatchTextView = findViewById(R.id.login_match_text_view);
        // A cached count above 800 is reused so the number does not jump back. Otherwise a fresh
        // start is drawn in 800..2000: Math.random() is below 1, so 800 + 0.999 * 1201 truncates
        // to 2000.
        if (index > 800) {
            mMatchCount = index;
        } else {
            mMatchCount = (int)(800 + Math.random() * 1201);
        }
        // Written back at once so the focus handler, which reloads from the cache, shows the same
        // number.
        LoginCacheUtil.getInstance().setSelectedIndex(mMatchCount);
        mLoginMatchTextView.setText(getMatchString(mMatchCount));
        mLoginMatchTextView.setTextColor(mTextColor);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMatchAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            mMatchCount = LoginCacheUtil.getInstance().getSelectedIndex();
            mLoginMatchTextView.setText(getMatchString(mMatchCount));
            startMatchAnimation();
        } else {
            stopMatchAnimation();
        }
    }

    private void startMatchAnimation() {
        // The runnable is created once and reused, so removeCallbacks in stopMatchAnimation can
        // find it by identity.
        if (mMatchRunnable == null) {
            mMatchRunnable = new Runnable() {
                @Override
                public void run() {
                    // The compound assignment truncates the double sum back to int, so each tick
                    // adds 1, 2 or 3; for example, 1000 + 3.7 becomes 1003.
                    mMatchCount += (1 + Math.random() * 3);
                    LoginCacheUtil.getInstance().setSelectedIndex(mMatchCount);
                    mLoginMatchTextView.setText(getMatchString(mMatchCount));
                    LoginCacheUtil.getInstance().setSelectedIndex(mMatchCount);
                    // Reschedules itself with a fresh delay of 800..2999 ms, so ticks keep
                    // repeating until stopMatchAnimation removes the pending one.
                    postDelayed(mMatchRunnable, 800 + new Random().nextInt(2200));
                }
            };
        }
        postDelayed(mMatchRunnable, 800 + new Random().nextInt(2200));
    }

    private void stopMatchAnimation() {
        if (mMatchRunnable != null) {
            removeCallbacks(mMatchRunnable);
        }
    }

    private CharSequence getMatchString(int matchCount) {
        String matchText = "为你匹配到 " + matchCount + " 位同城异性\n完成登录后可见";
        SpannableString spannableTextView = new SpannableString(matchText);
        // For a count of 1234 the span covers indices 6 to 10, which is exactly the four digits.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mNumberColor);
        // the number starts right after the 6-character prefix
        spannableTextView.setSpan(colorSpan, 6, 6 + String.valueOf(matchCount).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableTextView;
    }
}
