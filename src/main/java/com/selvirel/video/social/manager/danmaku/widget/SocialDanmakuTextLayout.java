/*
 * Inflates the text danmaku item into itself and binds the avatar, comment text and like image
 * fields of SocialDanmakuBaseLayout. The audio fields stay null, so the audio methods do nothing
 * and click listeners attach to the comment text.
 */
package com.selvirel.video.social.manager.danmaku.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.social.R;

public class SocialDanmakuTextLayout extends SocialDanmakuBaseLayout {

    public SocialDanmakuTextLayout(@NonNull Context context) {
        this(context, null);
    }

    public SocialDanmakuTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialDanmakuTextLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_social_danmaku_text, this, true);
        mImgCommentAvatar = (SimpleDraweeView) findViewById(R.id.img_danmaku_avatar);
        mTvCommentContent = (TextView) findViewById(R.id.tv_danmaku_content);
        // The inflate call must come first, because findViewById searches only the children that
        // inflation attached to this layout.
        mImgLike = (ImageView) findViewById(R.id.img_danmaku_like);
    }
}
