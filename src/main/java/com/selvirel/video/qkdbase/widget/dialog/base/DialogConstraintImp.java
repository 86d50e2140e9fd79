package com.selvirel.video.qkdbase.widget.dialog.base;

/**
 * A dialog as the dialog queue sees it.
 */
public interface DialogConstraintImp {

    interface OnDismissListener {
        void onDismiss(DialogConstraintImp imp);
    }

    int getPriority();

    boolean checkCanShow(QKPageConfig.TargetView targetView);
}
