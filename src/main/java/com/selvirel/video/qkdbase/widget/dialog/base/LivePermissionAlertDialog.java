/*
 * Shows the current user's avatar and nickname, or the guest ones when logged out, with a confirm
 * text and a close icon. After showing, it can confirm by itself when a countdown read from shared
 * preferences runs out. Confirm, close and cancel each call the matching caller-set listener if
 * there is one, clear every pending handler message, then dismiss, so no countdown step runs once
 * the dialog is gone. The countdown is a chain of delayed posts on one WeakHandler, started by the
 * show listener. A negative stored value hides the label and starts no chain.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;

public class LivePermissionAlertDialog extends BaseDialog {

    private Context mContext;
    TextView mTvConfirm;
    ImageView mIvClose;
    AvatarLevelViewFresco mAlvfAvatar;
    TextView mTvName;
    TextView mTvTip;
    TextView mTvCountdown;
    /**
     * Seconds left. initView reloads it from shared preferences, and doCountdown lowers it by one
     * on each tick.
     */
    private int mCountdownSecond = 3;
    /**
     * Holds at most one pending countdown step at a time, because each step posts the next one
     * only after it has run.
     */
    private WeakHandler mWeakHandler = new WeakHandler();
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


    public LivePermissionAlertDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_live_permission_alert, null);
        mTvConfirm = view.findViewById(R.id.tv_comfirm);
        mIvClose = view.findViewById(R.id.iv_close);
        mAlvfAvatar = view.findViewById(R.id.alvf_avatar);
        mTvName = view.findViewById(R.id.tv_name);
        mTvTip = view.findViewById(R.id.tv_tip);
        mTvCountdown = view.findViewById(R.id.tv_countdown);

        if (AccountUtil.getInstance().isLogin()) {
            mAlvfAvatar.setAvatarUrl(AccountUtil.getInstance().getUserModel().getAvatar());
            mTvName.setText(AccountUtil.getInstance().getUserModel().getNickname());
        } else {
            mAlvfAvatar.setAvatarUrl(AccountUtil.getInstance().getGuestAvatar());
            mTvName.setText(AccountUtil.getInstance().getGuestNickname());
        }
        mTvTip.setText(StringUtils.getString(R.string.app_name) + "个人信息");
        // Defaults to 3 when the key is missing. A negative value turns the countdown off, while 0
        // confirms on the first tick.
        mCountdownSecond = SpUtil.getInt("key_sp_sync_info_alert_second", 3);
        if (mCountdownSecond >= 0) {
            mTvCountdown.setVisibility(View.VISIBLE);
            mTvCountdown.setText(mCountdownSecond + "秒后自动同意并进入");
            // Timing starts at show, not at construction. With 3, ticks at 0.5, 1.5 and 2.5 s show
            // 3, 2 and 1, and auto-confirm fires at 3.5 s. With 0 it fires at 0.5 s.
        } else {
            mTvCountdown.setVisibility(View.GONE);
        }

        mTvConfirm.setOnClickListener(v -> {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
            // Cleared before dismiss so a queued tick can't call the confirm listener a second
            // time.
            mWeakHandler.removeCallbacksAndMessages(null);
            dismiss();
        });

        mIvClose.setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
            mWeakHandler.removeCallbacksAndMessages(null);
            dismiss();
        });

        setOnCancelListener(dialog -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(dialog);
            }
            mWeakHandler.removeCallbacksAndMessages(null);
            dismiss();
        });

        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(dialog -> {

        });
        // The callers replace the plain dismiss listener, so the countdown stops through this one.
        addOnDismissListener(dialog -> mWeakHandler.removeCallbacksAndMessages(null));
        setOnShowListener(dialog -> {
            if (mCountdownSecond >= 0) {
                // Clears any earlier chain first, so showing the dialog again does not run two
                // countdowns at once.
                mWeakHandler.removeCallbacksAndMessages(null);
                mWeakHandler.postDelayed(() -> doCountdown(), 500);
            }
        });
    }

    private void doCountdown() {
        // A zero or negative count means time is up. The listener gets the confirm view tagged
        // "auto", a tag the tap path never sets, and the dialog closes even when no listener is
        // set.
        if (mCountdownSecond <= 0) {
            if (mConfirmListener != null) {
                mTvConfirm.setTag("auto");
                mConfirmListener.onClick(mTvConfirm);
            }
            mWeakHandler.removeCallbacksAndMessages(null);
            dismiss();
            return;
        } else {
            // The label is updated before the decrement, so starting from 3 it reads 3, 2, 1 and
            // never shows 0.
            mTvCountdown.setText(mCountdownSecond + "秒后自动同意并进入");
        }
        mCountdownSecond--;
        mWeakHandler.postDelayed(() -> doCountdown(), 1000);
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
        // Same value as SessionTimeoutAlertDialog.
        return 65537;
    }

}
