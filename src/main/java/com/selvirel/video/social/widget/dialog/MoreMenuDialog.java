/*
 * Shows a bottom-anchored, full-width dialog with a dimmed background whose one report entry
 * passes its click to an optional listener and then closes the dialog. The constructor applies the
 * style and builds the view right away; the click handler reads the listener field at tap time, so
 * a listener set after construction is still used.
 */
package com.selvirel.video.social.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvirel.video.social.R;

public class MoreMenuDialog extends Dialog {

    private TextView mTvReport;
    public OnReportClickListener mListener;

    public MoreMenuDialog(@NonNull Context context) {
        super(context, R.style.DislikeDialog);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(true);
        // The title feature must be requested before setContentView, because the window rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View more_menu_dialog = LayoutInflater.from(getContext()).inflate(R.layout.view_more_menu_dialog, null);
        setContentView(more_menu_dialog);

        Window window = getWindow();
        // Gravity and width are written back into the window's layout params so the panel spans
        // the screen width and sits at the bottom edge.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mTvReport = more_menu_dialog.findViewById(R.id.tv_report);
        // The listener runs while the dialog is still showing, and the dialog is dismissed whether
        // or not a listener is registered.
        mTvReport.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(v);
            }
            dismiss();
        });
    }

    public interface OnReportClickListener {
        void onClick(View v);
    }

    public void setOnReportClickListener(OnReportClickListener listener) {
        mListener = listener;
    }

}
