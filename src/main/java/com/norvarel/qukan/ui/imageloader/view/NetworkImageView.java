/*
 * ImageView subclass that adds no behaviour. Its constructors forward the context, XML attributes
 * and default style attribute to ImageView, so it can be created in code or inflated from layouts.
 */
package com.norvarel.qukan.ui.imageloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view that slide-show holders load their pictures into.
 */
public class NetworkImageView extends ImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
