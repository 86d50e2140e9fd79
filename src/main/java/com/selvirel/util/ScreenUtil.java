package com.selvirel.util;

import android.content.Context;

public class ScreenUtil {

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }

    public static int dpToPx(int dp) {
        return DensityUtil.dp2px(dp);
    }

    public static int getScreenWidth() {
        return ContextUtil.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ContextUtil.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** The size pictures are decoded at: a third of the screen width for 0 (a list cell), else the full width. */
    public static int getResizeSize(int type) {
        return type == 0 ? getScreenWidth() / 3 : getScreenWidth();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
