/*
 * Writes one debug log line per load, built from the info's type, url, position id, tag and
 * source; nothing else is done with the report.
 */
package com.norvarel.qukan.ui.imageloader.loader.report;

import android.util.Log;

import com.norvarel.qukan.ui.imageloader.config.ImageLoadInformation;

/**
 * Image load analytics: records each report in the log.
 */
public class ImageReport {

    public static boolean pageTagEnabled = false;

    public static void report(ImageLoadInformation info) {
        Log.d("ImageReport", "type=" + info.getType() + " url=" + info.getUrl() + " position=" + info.getPositionId()
                + " tag=" + info.getTag() + " source=" + info.getSource());
    }
}
