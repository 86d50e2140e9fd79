/*
 * Shows short toasts from a string resource or a text, always on the application context from
 * ContextUtil, so ContextUtil.init must have run first; each showToast overload forwards to show.
 */
package com.selvirel.share.util;

import android.widget.Toast;

import com.selvirel.util.ContextUtil;

public class ToastUtil {

    public static void show(int resId) {
        Toast.makeText(ContextUtil.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        Toast.makeText(ContextUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
