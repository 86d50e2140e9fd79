/*
 * Builds a platform DatePicker inside an AlertDialog each time show is called, limited to
 * rangeStart..rangeEnd. Dates are kept as {year, month 1-12, day} and converted to Calendar's
 * 0-based months only at the picker. Every change reports all three wheels to the wheel listener.
 * OK reports the picked date as strings, and cancel reports nothing.
 */
package com.selvirel.video.qkdbase.widget.picker;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks a year, month (1-12) and day between a first and a last date, in a dialog.
 */
public class CustomDatePicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private final Activity activity;
    /**
     * Default first date is 1 January 1900.
     */
    private int[] rangeStart = {1900, 1, 1};
    /**
     * Defaults to today, set in the constructor.
     */
    private int[] rangeEnd;
    /**
     * Null until setSelectedItem is called; the dialog then opens at rangeEnd.
     */
    private int[] selected;
    private int topPadding;
    /**
     * {left and right padding, top and bottom padding}.
     */
    private int[] contentPadding = {0, 0};
    private boolean canceledOnTouchOutside = true;
    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;

    public CustomDatePicker(Activity activity) {
        this.activity = activity;
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to keep months 1-12.
        rangeEnd = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
    }

    public void setContentPadding(int leftRight, int topBottom) {
        contentPadding = new int[]{leftRight, topBottom};
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setUseWeight(boolean useWeight) {
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setRangeStart(int year, int month, int day) {
        rangeStart = new int[]{year, month, day};
    }

    public void setRangeEnd(int year, int month, int day) {
        rangeEnd = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month, int day) {
        selected = new int[]{year, month, day};
    }

    public void setResetWhileWheel(boolean resetWhileWheel) {
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    private static long millis(int[] date) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, so the result is midnight of that date in the default time
        // zone. Example: {2000, 2, 29} sets month 1, which is February, day 29.
        calendar.clear();
        calendar.set(date[0], date[1] - 1, date[2]);
        return calendar.getTimeInMillis();
    }

    public void show() {
        final DatePicker datePicker = new DatePicker(activity);
        // topPadding is added on top of the top-bottom content padding.
        datePicker.setPadding(contentPadding[0], contentPadding[1] + topPadding, contentPadding[0], contentPadding[1]);
        datePicker.setMinDate(millis(rangeStart));
        datePicker.setMaxDate(millis(rangeEnd));
        int[] start = selected != null ? selected : rangeEnd;
        // Months go back to 0-based for the picker.
        datePicker.init(start[0], start[1] - 1, start[2], (view, year, monthOfYear, dayOfMonth) -> {
            if (onWheelListener != null) {
                // Indices are relative to each wheel's first item. Example: with rangeStart year
                // 1900, picking 12 March 1995 reports year index 95, month index 2 with label "3",
                // and day index 11 with label "12".
                onWheelListener.onYearWheeled(year - rangeStart[0], String.valueOf(year));
                onWheelListener.onMonthWheeled(monthOfYear, String.valueOf(monthOfYear + 1));
                onWheelListener.onDayWheeled(dayOfMonth - 1, String.valueOf(dayOfMonth));
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(datePicker)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (onDatePickListener != null) {
                        // Reads the picker's values when OK is pressed, converting the month back
                        // to 1-12.
                        onDatePickListener.onDatePicked(String.valueOf(datePicker.getYear()),
                                String.valueOf(datePicker.getMonth() + 1), String.valueOf(datePicker.getDayOfMonth()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
