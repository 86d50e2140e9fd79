/*
 * Holds the views shared by the text and audio danmaku items, and the setters that fill them. The
 * subclasses inflate their layouts and assign only the fields they use, and each setter returns
 * early when its view is null, so it does nothing on an item that lacks that view. The audio time
 * sets both a label and a background width. The like state and like animation act on the comment
 * text and the like image. Detaching from the window stops the audio animation and rewinds it.
 */
package com.selvirel.video.social.manager.danmaku.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.widget.DotView;
import com.selvirel.video.social.R;

public class SocialDanmakuBaseLayout extends FrameLayout {
    SimpleDraweeView mImgCommentAvatar;
    TextView mTvCommentContent;
    ImageView mImgLike;
    TextView mTvAudioNum;
    ImageView mImgAudioBg;
    ImageView mImgAudio;
    DotView mDotView;
    RelativeLayout mRlAudio;
    AnimationDrawable mAudioAnima;

    public SocialDanmakuBaseLayout(@NonNull Context context) {
        this(context, null);
    }

    public SocialDanmakuBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialDanmakuBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running audio animation when the item leaves the window, so it does not keep
        // animating off screen and shows its first frame when attached again.
        resetAudioAnima();
    }

    public void setAvatar(String avatar) {
        if (mImgCommentAvatar == null) return;
        if (!TextUtils.isEmpty(avatar)) {
            mImgCommentAvatar.setImageURI(avatar);
        } else {
            // TextUtils.isEmpty is true for both null and "", so either falls back to the default
            // portrait resource.
            mImgCommentAvatar.setImageResource(PortraitUtil.getDefaultPortrait());
        }
    }

    public void setAudioTime(int audioTime) {
        if (mTvAudioNum == null) return;
        // A zero or negative duration shows as 1'' so the label never reads 0''; for example, 7
        // gives 7''.
        mTvAudioNum.setText(audioTime <= 0 ? "1''" : audioTime + "''");
        // The label is already set before this check, so an item with no background view still
        // shows the time.
        if (mImgAudioBg == null) return;
        ViewGroup.LayoutParams layoutParams = mImgAudioBg.getLayoutParams();
        int voiceWight = getVoiceLineWight(audioTime);
        if (layoutParams != null) {
            // setLayoutParams requests a new layout, so it is skipped when the width is already
            // correct.
            if (layoutParams.width != voiceWight) {
                layoutParams.width = voiceWight;
                mImgAudioBg.setLayoutParams(layoutParams);
            }
        } else {
            // With no existing params, new ones get the computed width and a fixed height of 44dp.
            mImgAudioBg.setLayoutParams(new ViewGroup.LayoutParams(voiceWight, DensityUtil.dp2px(44.0f)));
        }
    }

    public void isRead(boolean isRead) {
        if (mDotView == null) return;
        // GONE rather than INVISIBLE, so the dot on a read item takes no space.
        mDotView.setVisibility(isRead ? View.GONE : View.VISIBLE);
    }

    public void startAudioAnima() {
        // Only a stopped animation is started. On text items the drawable is null, so this does
        // nothing.
        if (mAudioAnima != null && !mAudioAnima.isRunning()) {
            mAudioAnima.start();
        }
    }

    public void resetAudioAnima() {
        if (mAudioAnima != null && mAudioAnima.isRunning()) {
            mAudioAnima.stop();
            // After stopping, frame 0 is selected so the icon rests on its first frame rather than
            // where it stopped.
            mAudioAnima.selectDrawable(0);
        }
    }

    // Width grows linearly from the base width up to twice it at 20 seconds
    private int getVoiceLineWight(int audioTime) {
        float wightFactor = audioTime / 20.0f;
        if (wightFactor > 1) {
            wightFactor = 1.0f;
        } else if (wightFactor < 0) {
            wightFactor = 0.0f;
        }
        int baseWih = DensityUtil.dp2px(50.0f);
        // For example, 10 seconds gives a factor of 0.5, so 50dp * 1.5 = 75dp; 30 seconds clamps
        // to 1 (100dp); a negative time clamps to 0 (50dp). The int cast truncates any fraction of
        // a pixel.
        return (int) (baseWih * (1 + wightFactor));
    }

    public void setComment(String immediate) {
        if (mTvCommentContent == null) return;
        mTvCommentContent.setText(immediate);
    }

    public void setLikeState(boolean liked) {
        if (mTvCommentContent == null) {
            return;
        }
        if (liked) {
            mTvCommentContent.setSelected(true);
            // Liked text is marked selected and gets a 3dp shadow in back_color. The unliked
            // branch passes a radius of 0, which removes the shadow layer.
            mTvCommentContent.setShadowLayer(ScreenUtil.dp2px(3.0f), 0, 0, getResources().getColor(R.color.back_color));
        } else {
            mTvCommentContent.setSelected(false);
            mTvCommentContent.setShadowLayer(ScreenUtil.dp2px(0.0f), 0, 0, getResources().getColor(R.color.white));
        }
    }

    public void startLikeAnima() {
        if (mImgLike == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // Both axes go through the keyframes 0, 2.0, 1.7 and 1.7, spread evenly over 800 ms with a
        // linear interpolator. The icon grows past its final size, settles at 1.7 and holds there
        // for the last third.
        ObjectAnimator scale1 = ObjectAnimator.ofFloat(mImgLike, "scaleX", 0, 2.0f, 1.7f, 1.7f);
        ObjectAnimator scale2 = ObjectAnimator.ofFloat(mImgLike, "scaleY", 0, 2.0f, 1.7f, 1.7f);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(800);
        set.play(scale1).with(scale2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icon shows only while the set runs, and the end callback hides it again, so
                // each call starts again from scale 0.
                mImgLike.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mImgLike.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    public void setOnClickListener(OnClickListener listener) {
        View view;
        // The comment text is chosen over the audio row, and an item with neither view ignores the
        // listener.
        if (mTvCommentContent != null) {
            view = mTvCommentContent;
        } else {
            if (mRlAudio != null) {
                view = mRlAudio;
            } else {
                return;
            }
        }
        // A null listener still installs a handler, which does nothing when the view is clicked.
        view.setOnClickListener(clickedView -> {
            if (listener != null) {
                listener.onClick(clickedView);
            }
        });
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        View view;
        if (mTvCommentContent != null) {
            view = mTvCommentContent;
        } else {
            if (mRlAudio != null) {
                view = mRlAudio;
            } else {
                return;
            }
        }
        view.setOnLongClickListener(clickedView -> {
            if (listener != null) {
                listener.onLongClick(clickedView);
            }
            // Returning true consumes the long press even when the listener is null, so no click
            // follows it.
            return true;
        });
    }

    /**
     * Inside this class these names shadow View's listener types, so setOnClickListener and
     * setOnLongClickListener here are overloads that take these interfaces, not overrides of
     * View's methods.
     */
    public interface OnClickListener {
        void onClick(View view);
    }

    public interface OnLongClickListener {
        void onLongClick(View view);
    }
}
