package com.selvirel.share.util;

import android.content.Context;
import android.widget.Toast;

public class MsgUtilsWrapper {

    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
