/*
 * A fluent Builder collects the texts, listeners and cancelability, and create turns them into a
 * support AlertDialog. Its positive and negative buttons each call the matching listener with the
 * dialog itself. create does not show the dialog; the caller shows the result.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A confirm dialog: title, text, a confirm and a cancel button.
 */
public class DialogHelper {

    /**
     * Unlike DialogInterface.OnClickListener, it receives the Dialog and no button index.
     */
    public interface OnClickListener {
        void onClick(Dialog dialog);
    }

    public static class Builder {
        private Context context;
        private String titleText;
        private String contentText;
        private String confirmText;
        private String cancelText;
        private OnClickListener confirmListener;
        private OnClickListener cancelListener;
        private DialogInterface.OnCancelListener onCancelListener;
        /**
         * Defaults to true, so the back key cancels the dialog unless this is turned off.
         */
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmListener(OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setCancelListener(OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Dialog create() {
            // A one-slot array lets the button lambdas, built before the dialog exists, reach it;
            // it is filled before create returns, so any click sees the built dialog.
            final AlertDialog[] holder = new AlertDialog[1];
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(titleText)
                    .setMessage(contentText)
                    .setPositiveButton(confirmText, (dialog, which) -> {
                        // With a null listener the button still closes the dialog, since
                        // AlertDialog buttons dismiss on click.
                        if (confirmListener != null) {
                            confirmListener.onClick(holder[0]);
                        }
                    })
                    .setNegativeButton(cancelText, (dialog, which) -> {
                        if (cancelListener != null) {
                            cancelListener.onClick(holder[0]);
                        }
                    })
                    .setCancelable(cancelable)
                    .setOnCancelListener(onCancelListener);
            holder[0] = builder.create();
            return holder[0];
        }
    }
}
