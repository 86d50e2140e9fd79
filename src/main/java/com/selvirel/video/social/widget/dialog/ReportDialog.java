/*
 * Presents a bottom sheet with seven checkboxes and a done button, and collects the labels of the
 * checked boxes into one pipe-separated report string. All seven boxes share one change listener,
 * which rebuilds that string and the button label from scratch, so the result never depends on the
 * order of toggles. Tapping the button hands the string to the registered listener only when at
 * least one box is checked, and closes the dialog in either case.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvirel.video.social.R;

public class ReportDialog extends Dialog {

    private TextView mTvDone;
    private CheckBox mCb_1;
    private CheckBox mCb_2;
    private CheckBox mCb_3;
    private CheckBox mCb_4;
    private CheckBox mCb_5;
    private CheckBox mCb_6;
    private CheckBox mCb_7;

    /**
     * Only refreshButton updates these two fields, so before any box is toggled they stay false
     * and empty and a tap reports nothing.
     */
    private boolean isDone = false;
    private String mReportMsg = "";

    public OnDonelickListener mListener;

    public ReportDialog(@NonNull Context context) {
        super(context, R.style.DislikeDialog);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        init();
    }

    /**
     * Field initializers run right after the super constructor and before init() is called, so
     * this listener is already assigned when init attaches it to the boxes.
     */
    private CompoundButton.OnCheckedChangeListener mCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            refreshButton();
        }
    };

    private void init() {
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View report_dialog = LayoutInflater.from(getContext()).inflate(R.layout.view_report_dialog, null);
        setContentView(report_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mTvDone = report_dialog.findViewById(R.id.tv_done);
        mCb_1 = report_dialog.findViewById(R.id.cb_1);
        mCb_2 = report_dialog.findViewById(R.id.cb_2);
        mCb_3 = report_dialog.findViewById(R.id.cb_3);
        mCb_4 = report_dialog.findViewById(R.id.cb_4);
        mCb_5 = report_dialog.findViewById(R.id.cb_5);
        mCb_6 = report_dialog.findViewById(R.id.cb_6);
        mCb_7 = report_dialog.findViewById(R.id.cb_7);

        mCb_1.setOnCheckedChangeListener(mCheckChangeListener);
        mCb_2.setOnCheckedChangeListener(mCheckChangeListener);
        mCb_3.setOnCheckedChangeListener(mCheckChangeListener);
        mCb_4.setOnCheckedChangeListener(mCheckChangeListener);
        mCb_5.setOnCheckedChangeListener(mCheckChangeListener);
        mCb_6.setOnCheckedChangeListener(mCheckChangeListener);
        mCb_7.setOnCheckedChangeListener(mCheckChangeListener);

        // The message is delivered only when isDone is true; with nothing checked, the tap simply
        // dismisses.
        mTvDone.setOnClickListener(v -> {
            if (mListener != null && isDone) {
                mListener.onClick(v, mReportMsg);
            }
            dismiss();
        });
    }

    /**
     * Recomputes the whole selection on every change instead of toggling one entry: the flag and
     * builder start fresh, and each checked box appends its label followed by "|". For example,
     * boxes 2 and 5 checked with labels A and B give "A|B|", with a trailing separator, and isDone
     * true. With no box checked the result is "" and isDone is false. Labels always come out in
     * box order 1 to 7, not in the order they were ticked.
     */
    private void refreshButton() {
        isDone = false;
        StringBuilder sb = new StringBuilder();

        if (mCb_1.isChecked()) {
            sb.append(mCb_1.getText());
            sb.append("|");
            isDone = true;
        }
        if (mCb_2.isChecked()) {
            sb.append(mCb_2.getText());
            sb.append("|");
            isDone = true;
        }
        if (mCb_3.isChecked()) {
            sb.append(mCb_3.getText());
            sb.append("|");
            isDone = true;
        }
        if (mCb_4.isChecked()) {
            sb.append(mCb_4.getText());
            sb.append("|");
            isDone = true;
        }
        if (mCb_5.isChecked()) {
            sb.append(mCb_5.getText());
            sb.append("|");
            isDone = true;
        }
        if (mCb_6.isChecked()) {
            sb.append(mCb_6.getText());
            sb.append("|");
            isDone = true;
        }
        if (mCb_7.isChecked()) {
            sb.append(mCb_7.getText());
            sb.append("|");
            isDone = true;
        }

        // The button text follows isDone, showing one label when a tap will report and the other
        // when it will only close.
        if (isDone) {
            mTvDone.setText("完成");
        } else {
            mTvDone.setText("取消");
        }
        mReportMsg = sb.toString();
    }

    public interface OnDonelickListener {
        /**
         * repotTypes is the pipe-separated string from refreshButton; it is never empty when this
         * is called.
         */
        void onClick(View v, String repotTypes);
    }

    public void setOnDoneClickListener(OnDonelickListener listener) {
        mListener = listener;
    }
}
