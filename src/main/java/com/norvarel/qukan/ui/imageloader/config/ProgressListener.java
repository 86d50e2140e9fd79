/*
 * Callback that receives image load progress as an int.
 */
package com.norvarel.qukan.ui.imageloader.config;

public interface ProgressListener {

    void onProgress(int progress);

}
