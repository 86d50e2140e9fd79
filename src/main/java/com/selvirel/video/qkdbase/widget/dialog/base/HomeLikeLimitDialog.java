/*
 * Shows a fixed, non-cancelable notice that the confirm text closes; it sets no condition on
 * showing and returns a fixed priority.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

public class HomeLikeLimitDialog extends BaseDialog {

    private TextView mTvConfirm;

    public HomeLikeLimitDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_home_like_limit, null);
        mTvConfirm = view.findViewById(R.id.tv_comfirm);
        mTvConfirm.setOnClickListener(v -> dismiss());

        setContentView(view);
        // With cancelling turned off, the confirm text is how the user closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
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
        // Shares this value with TipProfileCompleteDialog.
        return 1048577;
    }

}
