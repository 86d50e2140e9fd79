/*
 * Shows the options as single-choice rows in an AlertDialog, opening with selectedIndex checked.
 * Tapping a row only records it; OK passes the recorded position and its text to the listener, and
 * cancel passes nothing.
 */
package com.selvirel.video.qkdbase.widget.picker;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Picks one of a few options, in a dialog.
 */
public class OptionPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int position, String option);
    }

    private final Activity activity;
    private final String[] options;
    /**
     * Defaults to 0, the first option.
     */
    private int selectedIndex;
    private boolean canceledOnTouchOutside = true;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    public void setContentPadding(int leftRight, int topBottom) {
    }

    public void setUseWeight(boolean useWeight) {
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setDividerRatio(float ratio) {
    }

    public void setShadowColor(int color, int alpha) {
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setCycleDisable(boolean cycleDisable) {
    }

    public void setTextSize(int textSize) {
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    public void show() {
        // Array holder so the lambdas can update the choice. Picks are not written back to
        // selectedIndex, so each show opens at the index that was set. Example: selectedIndex 2,
        // tap row 0, then OK gives onOptionPicked(0, options[0]).
        final int[] checked = {selectedIndex};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(options, selectedIndex, (d, which) -> checked[0] = which)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (onOptionPickListener != null) {
                        onOptionPickListener.onOptionPicked(checked[0], options[checked[0]]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
