/*
 * Contract for an image-loading backend: toggle debugging, show an image in a view, preload it,
 * fetch a Bitmap synchronously, pause or resume a context's requests, and clear cached memory.
 */
package com.norvarel.qukan.ui.imageloader.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.norvarel.qukan.ui.imageloader.config.ImageLoaderOptions;

public interface ImageLoaderStrategy {
    void setDebug(Context context, boolean isDebug);

    void display(ImageLoaderOptions imageLoaderOptions);

    void preload(ImageLoaderOptions imageLoaderOptions);

    Bitmap loadBitmap(ImageLoaderOptions imageLoaderOptions);

    void pauseRequests(Context ctx);

    void resumeRequests(Context ctx);

    void clearMemory(Context ctx);
}
