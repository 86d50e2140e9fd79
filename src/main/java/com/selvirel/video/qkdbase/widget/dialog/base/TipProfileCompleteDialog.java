/*
 * Confirm taps open the account profile route. When the dialog closes, it reports the count passed
 * to the constructor together with how it was closed. The dismiss listener then clears two stored
 * profile-complete keys when the related A/B switch is on.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.AccountSPKey;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;

import statistic.report.ReportUtil;

public class TipProfileCompleteDialog extends BaseDialog {

    private TextView mTvConfirm;
    private int mOpCount;
    /**
     * Close reason sent in the report: 0 when the dialog is dismissed any other way, 1 for confirm
     * and 2 for the close icon.
     */
    private int mAction = 0;

    public TipProfileCompleteDialog(@NonNull Context context, int opCount) {
        super(context, R.style.DialogTransparent);
        mOpCount = opCount;
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ldd_like_tip_profile_complete, null);
        mTvConfirm = view.findViewById(R.id.tv_comfirm);
        mTvConfirm.setOnClickListener(v -> {
            // Set before dismiss so the dismiss listener reports 1; navigation starts before the
            // dialog closes.
            mAction = 1;
            Router.build("qkan://app/account_profile").go(context);
            dismiss();
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAction = 2;
                dismiss();
            }
        });

        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        addOnDismissListener(new DialogConstraintImp.OnDismissListener() {
            @Override
            public void onDismiss(DialogConstraintImp imp) {
                // Runs after each dismiss, so a dismiss started outside the dialog reports action
                // 0.
                reportProfileComplete(mOpCount, mAction);
                resetProfileCompleteCountIfNeeded();
            }
        });
    }


    private static void reportProfileComplete(int opCount, int action) {
        ReportUtil.reportProfileComplete(ReportInfo.newInstance().setCount(String.valueOf(opCount))
                .setAction(String.valueOf(action)));
    }

    private void resetProfileCompleteCountIfNeeded() {
        // When the switch is off, the stored keys stay and only the report is sent.
        if (AbTestManager.getInstance().isProfileCompleteResetEnabled()) {
            SpUtil.remove(AccountSPKey.cardProfileCompleteKey());
            SpUtil.remove(AccountSPKey.cardProfileCompleteOpCountKey());
        }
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
        return 1048577;
    }
}
