/*
 * Singleton that serves ImageLoaderStrategy by passing each call to a Glide-backed delegate, which
 * it creates lazily if initialize has not run. display, clearMemory, pauseRequests and
 * resumeRequests run at once on the main looper; from any other thread they are posted through
 * ThreadUtil.runOnUiThread. setDebug, preload and loadBitmap run on the calling thread. It also
 * holds an OkHttpClient.Builder for other code to set and read.
 */
package com.norvarel.qukan.ui.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.qukan.ui.imageloader.config.ImageLoaderOptions;
import com.norvarel.qukan.ui.imageloader.loader.ImageLoaderStrategy;
import com.norvarel.qukan.ui.imageloader.loader.glide.GlideImageLoaderImpl;

import okhttp3.OkHttpClient;

/**
 * 具体的图片加载管理类
 */
public class ImageLoaderManager implements ImageLoaderStrategy {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final ImageLoaderManager instance = new ImageLoaderManager();
    private ImageLoaderStrategy imageLoader;
    private OkHttpClient.Builder httpClientBuilder;

    public static ImageLoaderManager getInstance() {
        return instance;
    }

    /**
     * 初始化图片加载器
     *
     * @param context 上下文环境
     * @param isDebug 是否是调试模式,用来打印Log等等
     * @param size    未使用
     */
    public void initialize(Context context, boolean isDebug, int size) {
        // Each call builds a fresh delegate, replacing any one made earlier by ensureStrategy;
        // setDebug is then applied to the new one.
        imageLoader = new GlideImageLoaderImpl();
        setDebug(context, isDebug);
    }

    /**
     * 确保ImageLoader已初始化
     */
    private void ensureStrategy() {
        // Lets callers use the manager without calling initialize first.
        if (imageLoader == null) {
            imageLoader = new GlideImageLoaderImpl();
        }
    }

    @Override
    public void setDebug(Context context, boolean open) {
        ensureStrategy();
        imageLoader.setDebug(context, open);
    }

    @Override
    public void display(final ImageLoaderOptions options) {
        ensureStrategy();
        // From another thread the request is only posted, so display returns before the image is
        // bound.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (imageLoader != null) {
                imageLoader.display(options);
            }
        } else {
            dispatchOnUiThread(options);
        }
    }

    /**
     * The Runnable reads imageLoader when it runs, so an initialize that happens before then
     * decides which delegate displays the options.
     */
    private void dispatchOnUiThread(final ImageLoaderOptions options) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageLoader != null) {
                    imageLoader.display(options);
                }
            }
        });
    }

    @Override
    public void preload(ImageLoaderOptions options) {
        ensureStrategy();
        // Unlike display, this stays on the caller's thread.
        imageLoader.preload(options);
    }

    @Override
    public Bitmap loadBitmap(ImageLoaderOptions options) {
        ensureStrategy();
        // Returns the delegate's result directly, with no switch of thread.
        return imageLoader.loadBitmap(options);
    }

    @Override
    public void clearMemory(final Context context) {

        ensureStrategy();

        // Same main-thread test as display, so clearing from a background thread happens after
        // this method returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (imageLoader != null) {
                imageLoader.clearMemory(context);
            }
        } else {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageLoader != null) {
                        imageLoader.clearMemory(context);
                    }
                }
            });
        }
    }

    @Override
    public void pauseRequests(final Context context) {
        ensureStrategy();
        // Posted like clearMemory when called off the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (imageLoader != null) {
                imageLoader.pauseRequests(context);
            }
        } else {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageLoader != null) {
                        imageLoader.pauseRequests(context);
                    }
                }
            });
        }
    }

    @Override
    public void resumeRequests(final Context context) {

        ensureStrategy();

        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (imageLoader != null) {
                imageLoader.resumeRequests(context);
            }
        } else {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageLoader != null) {
                        imageLoader.resumeRequests(context);
                    }
                }
            });
        }
    }

    /**
     * Only stored; getHttpClientBuilder returns null until this is set.
     */
    public void setHttpClientBuilder(OkHttpClient.Builder httpClientBuilder) {
        this.httpClientBuilder = httpClientBuilder;
    }

    public OkHttpClient.Builder getHttpClientBuilder() {
        return httpClientBuilder;
    }
}
