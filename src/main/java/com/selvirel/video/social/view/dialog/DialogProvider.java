/*
 * Hands out one shared instance. Each call to its factory method builds a new, unshown
 * LowLeveDialog with the given type and listener.
 */
package com.selvirel.video.social.view.dialog;

import android.content.Context;

/**
 * Makes the chat screen's dialogs.
 */
public class DialogProvider {

    private static final DialogProvider INSTANCE = new DialogProvider();

    public static DialogProvider getInstance() {
        return INSTANCE;
    }

    public LowLeveDialog createLowLevelDialog(Context context, int type, LowLeveDialog.OnDialogEventListener listener) {
        return new LowLeveDialog(context, type, listener);
    }
}
