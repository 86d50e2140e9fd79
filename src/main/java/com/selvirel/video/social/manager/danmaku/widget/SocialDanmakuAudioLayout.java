/*
 * Inflates the audio danmaku item into itself and binds the audio fields of
 * SocialDanmakuBaseLayout, so the base class's audio methods act on real views. The comment text
 * and like fields stay null, so the text methods do nothing and click listeners attach to the
 * audio row.
 */
package com.selvirel.video.social.manager.danmaku.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.DotView;
import com.selvirel.video.social.R;

public class SocialDanmakuAudioLayout extends SocialDanmakuBaseLayout {
    public SocialDanmakuAudioLayout(@NonNull Context context) {
        this(context, null);
    }

    public SocialDanmakuAudioLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialDanmakuAudioLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_social_danmaku_audio, this, true);
        mImgCommentAvatar = (SimpleDraweeView) findViewById(R.id.img_danmaku_avatar);
        mTvAudioNum = (TextView) findViewById(R.id.tv_danmaku_audio_num);
        mImgAudio = (ImageView) findViewById(R.id.img_danmaku_audio);
        mImgAudioBg = (ImageView) findViewById(R.id.img_danmaku_audio_bg);
        mDotView = (DotView) findViewById(R.id.dot_danmaku_audio);
        mRlAudio = (RelativeLayout) findViewById(R.id.rl_danmaku_audio);
        // The frame animation is the audio image's background, and startAudioAnima and
        // resetAudioAnima drive that drawable. If the inflated background were some other drawable
        // type, this cast would throw during construction.
        mAudioAnima = (AnimationDrawable) mImgAudio.getBackground();
    }
}
