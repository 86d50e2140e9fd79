/*
 * Plain ImageView subclass with no added behaviour; its four constructors only forward to
 * ImageView, and the four-argument form needs API 21 or later.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PlayerBtnImageView extends ImageView{

    public PlayerBtnImageView(Context context) {
        super(context);
    }

    public PlayerBtnImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerBtnImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerBtnImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
