package com.selvirel.video.qkdbase.util;

/** The "from" codes of the video reports and requests, from the page a video was opened from. */
public class VideoReportFromUtil {

    public static int getRequestFrom(int fromPage, String extra) {
        return fromPage;
    }

    public static String getPlayFrom(int fromPage) {
        return String.valueOf(fromPage);
    }

    public static String getStartFrom(int fromPage) {
        return String.valueOf(fromPage);
    }

    public static String getStartFromEx(int fromPage) {
        return String.valueOf(fromPage);
    }
}
