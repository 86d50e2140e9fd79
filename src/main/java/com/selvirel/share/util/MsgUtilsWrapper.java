package com.selvirel.share.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.selvirel.util.ContextUtil;

public class MsgUtilsWrapper {

    /** The kind of a message: success, warning or error. */
    public enum Type {
        SUCCESS, WARNING, ERROR
    }

    public static void showToast(String msg) {
        showToast(ContextUtil.getContext(), msg);
    }

    public static void showToast(Context context, String msg, Type type) {
        showToast(context, msg);
    }

    /** A message about the page that holds the view. */
    public static void showMessage(Context context, String msg, View view) {
        showToast(context, msg);
    }

    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
