/*
 * Returns the path of the speech folder under the app's private files directory, creating it and
 * any missing parents first when absent.
 */
package com.selvirel.util;

import android.content.Context;

import java.io.File;

public class SDUtil {

    /** The folder of downloaded voice clips. */
    public static String getSpeechDir(Context context) {
        File dir = new File(context.getFilesDir(), "speech");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
