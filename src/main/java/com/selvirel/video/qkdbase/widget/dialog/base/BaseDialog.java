/*
 * The constructor installs one platform dismiss listener, which calls the plain listener first and
 * then each added DialogConstraintImp listener with this dialog.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's dialogs: a priority for the dialog queue and dismiss listeners that see the
 * dialog (any number, besides the one Dialog.setOnDismissListener sets).
 */
public abstract class BaseDialog extends Dialog implements DialogConstraintImp {

    protected Context mContext;
    private final List<DialogConstraintImp.OnDismissListener> dismissListeners = new ArrayList<>();
    private DialogInterface.OnDismissListener plainDismissListener;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        super.setOnDismissListener(dialog -> {
            if (plainDismissListener != null) {
                plainDismissListener.onDismiss(dialog);
            }
            // Iterates over a copy so a listener can add another one during dispatch without a
            // ConcurrentModificationException; a listener added that way runs on the next
            // dismissal.
            for (DialogConstraintImp.OnDismissListener l : new ArrayList<>(dismissListeners)) {
                l.onDismiss(this);
            }
        });
    }

    public abstract DialogConstraintImp buildReal(Context context);

    /**
     * Overridden to store the listener instead of replacing the combined one from the constructor;
     * a later call replaces only the plain listener.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        plainDismissListener = listener;
    }

    public void addOnDismissListener(DialogConstraintImp.OnDismissListener listener) {
        dismissListeners.add(listener);
    }
}
