/*
 * A bottom-sheet dialog lets the user pick the camera or the gallery as the source of a new
 * avatar. Each choice closes the dialog and then notifies the OnActionListener, while cancel only
 * closes it.
 */
package com.selvirel.video.qkduser.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvirel.video.qkduser.R;

public class UploadAvatarDialog extends Dialog {

    private ConstraintLayout mClPhoneNum;
    private FrameLayout mFlCamera;
    private FrameLayout mFlGallery;
    private TextView mTvCancel;
    private OnActionListener listener;

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public UploadAvatarDialog(@NonNull Context context) {
        super(context, R.style.DislikeDialog);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        init();
    }

    /**
     * The window setup matches the login dialog: bottom gravity, full width, no title, dimmed
     * background, and a tap outside closes it.
     */
    private void init() {
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_upload_avatar_dialog, null);
        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mFlCamera = view.findViewById(R.id.fl_camera);
        mFlGallery = view.findViewById(R.id.fl_gallery);
        mTvCancel = view.findViewById(R.id.tv_cancel);

        // The dialog is closed before the listener runs, so whatever the listener opens is not
        // covered by it. With no listener set, a tap just closes the dialog.
        mFlCamera.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClickCamera();
            }
        });
        mFlGallery.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClickGallery();
            }
        });
        // Cancel sends no callback, and a tap outside behaves the same way. The listener therefore
        // cannot tell a cancel from the dialog simply being closed.
        mTvCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * The implementer starts the actual camera or gallery flow. This dialog only reports which
     * option was chosen.
     */
    public interface OnActionListener {
        void onClickCamera();

        void onClickGallery();
    }
}
