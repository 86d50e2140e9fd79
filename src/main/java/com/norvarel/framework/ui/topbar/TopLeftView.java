package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the views in the top bar's left container.
 */
public class TopLeftView extends TopBaseView {

    public TopLeftView(Context context) {
        super(context);
    }

    public TopLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
