/*
 * Shows a non-cancelable alert with a confirm text and a close icon. Each one calls its caller-set
 * click listener when present and then dismisses. A caller-set cancel listener is passed on the
 * same way from the dialog's own cancel callback. The window is sized to 60% of the screen width,
 * with the height wrapping the content.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;

public class SessionTimeoutAlertDialog extends BaseDialog {

    private Context mContext;
    TextView mTvConfirm;
    ImageView mIvClose;
    /**
     * Optional; when it is null the confirm text only dismisses.
     */
    private View.OnClickListener mConfirmListener;

    public void setmConfirmListener(View.OnClickListener mConfirmListener) {
        this.mConfirmListener = mConfirmListener;
    }

    private View.OnClickListener mCancelListener;

    public void setmCancelListener(View.OnClickListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    private DialogInterface.OnCancelListener mOnCancelListener;

    public void setmOnCancelListener(DialogInterface.OnCancelListener mOnCancelListener) {
        this.mOnCancelListener = mOnCancelListener;
    }


    public SessionTimeoutAlertDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_session_timeout_alert, null);
        mTvConfirm = view.findViewById(R.id.tv_comfirm);
        mIvClose = view.findViewById(R.id.iv_close);
        mTvConfirm.setOnClickListener(v -> {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
            dismiss();
        });

        mIvClose.setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
            dismiss();
        });

        // Runs only when the dialog is cancelled, not on the confirm or close paths, which call
        // dismiss directly.
        setOnCancelListener(dialog -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(dialog);
            }
            dismiss();
        });
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(dialog -> {

        });
        setOnShowListener(dialog -> {

        });

        // Applied after setContentView. On a 1080 pixel wide screen the cast gives 648 pixels; any
        // fraction is dropped, so 1079 gives 647.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (ScreenUtil.getScreenWidth() * 0.6);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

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
        // Same value as LivePermissionAlertDialog.
        return 65537;
    }

}
