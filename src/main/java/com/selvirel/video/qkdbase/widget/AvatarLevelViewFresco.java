package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.util.LoadImageUtil;

/**
 * A round avatar picture (also the bottom tab icons, which may be server pictures).
 */
public class AvatarLevelViewFresco extends SimpleDraweeView {

    public AvatarLevelViewFresco(Context context) {
        super(context);
    }

    public AvatarLevelViewFresco(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatarUrl(String url) {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
        setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(LoadImageUtil.resolveImageUrl(url)));
    }

    public void setImageUrlForBottomTab(String url) {
        setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }
}
