/*
 * Static entry point for image loading. The initialize overloads fill in defaults (debug off, size
 * 22) and forward to the ImageLoaderManager singleton. with() starts an ImageLoaderOptions.Builder
 * bound to a Context or a Fragment, and the builder's final call runs the request.
 */
package com.norvarel.qukan.ui.imageloader;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.norvarel.qukan.ui.imageloader.config.ImageLoaderOptions;

/**
 * 统一的图片加载入口：负责初始化与构建链式加载配置
 */
public class ImageLoader {

    public static void initialize(Context context) {
        initialize(context, false);
    }

    public static void initialize(Context context, boolean isDebug) {
        initialize(context, isDebug, 22);
    }

    public static void initialize(Context context, boolean isDebug, int imageCacheSize) {
        ImageLoaderManager.getInstance().initialize(context, isDebug, imageCacheSize);
    }

    public static ImageLoaderOptions.Builder with(Context context) {
        return new ImageLoaderOptions.Builder(context);
    }

    public static ImageLoaderOptions.Builder with(Fragment fragment) {
        return new ImageLoaderOptions.Builder(fragment);
    }
}
