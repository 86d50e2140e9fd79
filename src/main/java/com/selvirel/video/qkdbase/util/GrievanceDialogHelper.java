package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;

/**
 * A comment the server refused (forbidden != 0) is not published: the member is told why and may appeal
 * (the grievance page).
 */
public class GrievanceDialogHelper {

    /** Shows the dialog for a refused comment; returns it, or null when the comment was not refused. */
    public static Dialog showGrievanceDialog(int forbidden, String message, Context context) {
        if (forbidden == 0 || context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        Dialog dialog = new DialogHelper.Builder()
                .setContext(context)
                .setTitleText(context.getString(R.string.comment_grievance_title))
                .setContentText(TextUtils.isEmpty(message) ? context.getString(R.string.comment_grievance_default) : message)
                .setConfirmText(context.getString(R.string.comment_grievance_appeal))
                .setCancelText(context.getString(R.string.comment_grievance_ok))
                .setConfirmListener(d -> {
                    d.dismiss();
                    Router.build("qkan://app/grievance").go(context);
                })
                .setCancelListener(Dialog::dismiss)
                .create();
        dialog.show();
        return dialog;
    }
}
