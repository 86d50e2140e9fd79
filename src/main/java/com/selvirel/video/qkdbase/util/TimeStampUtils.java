/*
 * Formats LocaleTimeTask's current time as a yyyy-MM-dd day string in the default time zone; each
 * call makes its own formatter, so callers on different threads never share one.
 */
package com.selvirel.video.qkdbase.util;

import com.selvirel.util.LocaleTimeTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeStampUtils {

    private static final TimeStampUtils INSTANCE = new TimeStampUtils();

    public static TimeStampUtils getInstance() {
        return INSTANCE;
    }

    public String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(LocaleTimeTask.getInstance().getCurrentTime()));
    }
}
