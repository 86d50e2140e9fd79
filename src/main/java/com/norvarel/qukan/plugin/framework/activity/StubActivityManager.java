package com.norvarel.qukan.plugin.framework.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Picks the host stub activity (declared in the host manifest, no class of its own) that stands
 * in for a plugin activity: one per launch mode, and a translucent one for standard activities
 * with a translucent theme.
 */
public class StubActivityManager {

    private static final String STUB_PREFIX = "com.norvarel.qukan.plugin.framework.activity.stub.";

    public static String getStubActivity(String className, int launchMode, Resources.Theme theme) {
        switch (launchMode) {
            case ActivityInfo.LAUNCH_SINGLE_TOP:
                return STUB_PREFIX + "SingleTop";
            case ActivityInfo.LAUNCH_SINGLE_TASK:
                return STUB_PREFIX + "SingleTask";
            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                return STUB_PREFIX + "SingleInstance";
            default:
                return isTranslucent(theme) ? STUB_PREFIX + "StandardTranslucent" : STUB_PREFIX + "Standard";
        }
    }

    private static boolean isTranslucent(Resources.Theme theme) {
        if (theme == null) {
            return false;
        }
        TypedArray array = theme.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return array.getBoolean(0, false);
        } finally {
            array.recycle();
        }
    }
}
