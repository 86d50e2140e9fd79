/*
 * Inflates the two-button layout, fills in the tip and confirm texts, and routes confirm, close
 * and cancel to optional listeners set afterwards. Confirm and close run their listener first and
 * then dismiss the dialog. For the dialog queue, buildReal returns null, checkCanShow allows every
 * target view, and the priority is a fixed value.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

/**
 * The two-button alert the notification, IM-notification and adolescent-mode dialogs share:
 * a text, confirm and close (and a "go" link for adolescent mode).
 */
abstract class AlertDialogs extends BaseDialog {

    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;
    private DialogInterface.OnCancelListener mOnCancelListener;

    AlertDialogs(Context context, String text, String confirm) {
        super(context, R.style.DialogTransparent);
        // Inflated with a null parent, so the layout_ attributes on the XML root are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_two_button, null);
        ((TextView) view.findViewById(R.id.tv_tip)).setText(text);
        TextView confirmView = view.findViewById(R.id.tv_comfirm);
        confirmView.setText(confirm);
        confirmView.setOnClickListener(v -> {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
            dismiss();
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
            dismiss();
        });
        // Cancels such as the back key come here, not through the close listener; closing through
        // the buttons is a dismissal, not a cancel.
        setOnCancelListener(dialog -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(dialog);
            }
        });
        setContentView(view);
    }

    /**
     * The listeners are read at click time, so they can be set at any point before the user taps.
     */
    public void setmConfirmListener(View.OnClickListener l) {
        mConfirmListener = l;
    }

    public void setmCancelListener(View.OnClickListener l) {
        mCancelListener = l;
    }

    public void setmOnCancelListener(DialogInterface.OnCancelListener l) {
        mOnCancelListener = l;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public int getPriority() {
        return 65537;
    }
}
