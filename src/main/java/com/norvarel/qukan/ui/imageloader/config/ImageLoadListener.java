/*
 * Callback reporting whether an image load finished or failed, with a message.
 */
package com.norvarel.qukan.ui.imageloader.config;

/**
 * 图片加载监听器
 */
public interface ImageLoadListener {
    void onLoadFinished();

    void onLoadFailed(String errorMsg);
}
