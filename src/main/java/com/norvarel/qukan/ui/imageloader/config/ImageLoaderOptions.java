/*
 * Describes one image request and starts it. Callers fill an ImageLoaderOptions.Builder with a
 * source, placeholders, cropping, corners, border, size and listeners, then end with into, preload
 * or fetchBitmap. Each of these builds the options once and hands them to the ImageLoaderManager
 * singleton, which routes them to display, preload or a synchronous bitmap fetch. The built
 * options are cached in the Builder, so later terminal calls ignore settings changed after the
 * first one, except the view passed to into.
 */
package com.norvarel.qukan.ui.imageloader.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norvarel.qukan.ui.imageloader.ImageLoaderManager;
import com.norvarel.qukan.ui.round.RoundCornersTransformation;

import java.io.File;

public class ImageLoaderOptions {

    /**
     * Null for a Fragment-built request until getContext fills it from the fragment.
     */
    private Context context;
    private Fragment fragment;
    private View targetView;
    private String url;
    private int resourceId = 0;
    private Uri uri;
    private File file;
    private int placeholderRes = 0;
    private int errorRes = 0;
    private boolean animated;
    private ProgressListener progressListener;
    private boolean centerCrop;
    private boolean circleCrop;
    private boolean skipMemoryCache;
    private int cornerRadius = -1;
    private int borderWidth;
    private int fallbackRes;
    private int width;
    private int height;
    private boolean preload;
    private int borderColor = -1;
    private ImageLoadListener loadListener;
    private BitmapTransformation transformation;
    private RoundCornersTransformation.CornerType cornerType;

    /**
     * Copies every field from the Builder, overwriting initializers such as cornerRadius -1 and
     * borderColor -1, so unset values end up as the Builder's 0.
     */
    public ImageLoaderOptions(Builder builder) {
        this.context = builder.context;
        this.fragment = builder.fragment;
        this.targetView = builder.targetView;
        this.url = builder.url;
        this.resourceId = builder.resourceId;
        this.uri = builder.uri;
        this.file = builder.file;
        this.placeholderRes = builder.placeholderRes;
        this.errorRes = builder.errorRes;
        this.animated = builder.animated;
        this.progressListener = builder.progressListener;
        this.loadListener = builder.loadListener;
        this.centerCrop = builder.centerCrop;
        this.circleCrop = builder.circleCrop;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.fallbackRes = builder.fallbackRes;
        this.width = builder.width;
        this.height = builder.height;
        this.cornerRadius = builder.cornerRadius;
        this.borderWidth = builder.borderWidth;
        this.preload = builder.preload;
        this.borderColor = builder.borderColor;
        this.transformation = builder.transformation;
        this.cornerType = builder.cornerType;
    }

    private void load() {
        // The manager displays at once on the main thread, or posts the call there.
        ImageLoaderManager.getInstance().display(this);
    }

    private void startPreload() {
        ImageLoaderManager.getInstance().preload(this);
    }

    private Bitmap fetchBitmap() {
        // Synchronous; the result comes straight from the active strategy's loadBitmap.
        return ImageLoaderManager.getInstance().loadBitmap(this);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public ImageLoadListener getLoadListener() {
        return loadListener;
    }

    public Context getContext() {
        // Derives the Context from the fragment on the first call and caches it; it stays null
        // while the fragment has no context.
        if (this.context == null && fragment != null) {
            this.context = fragment.getContext();
        }
        return context;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public View getTargetView() {
        return targetView;
    }

    public String getUrl() {
        return url;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Uri getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public int getFallbackRes() {
        return fallbackRes;
    }

    public boolean isPreload() {
        return preload;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public BitmapTransformation getTransformation() {
        return transformation;
    }

    public RoundCornersTransformation.CornerType getCornerType() {
        return cornerType;
    }

    public static final class Builder {

        private Context context;
        private Fragment fragment;
        private View targetView;
        private String url;
        private int resourceId;
        private Uri uri;
        private File file;
        private int placeholderRes = 0;
        private int errorRes = 0;
        private boolean animated = false;
        private ProgressListener progressListener;
        private ImageLoadListener loadListener;
        private boolean centerCrop = false;
        private boolean circleCrop;
        private boolean skipMemoryCache = false;
        private int cornerRadius;
        private int borderWidth;
        private int fallbackRes;
        private BitmapTransformation transformation;
        private RoundCornersTransformation.CornerType cornerType;
        private int width;
        private int height;
        private boolean preload;
        private int borderColor;
        /**
         * Built by ensureOptions on the first terminal call and reused after that.
         */
        private ImageLoaderOptions options = null;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Context stays null here; the built options get it from the fragment through getContext.
         */
        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setUrl(String url) {
            // Each source setter clears the other three, so only the last one called counts:
            // setUrl(u) then setResourceId(r) leaves url empty and resourceId r.
            setSource(url, 0, null, null);
            return this;
        }

        public Builder setResourceId(int resId) {
            setSource("", resId, null, null);
            return this;
        }

        public Builder setUri(Uri uri) {
            setSource("", 0, null, uri);
            return this;
        }

        public Builder setFile(File file) {
            setSource("", 0, file, null);
            return this;
        }

        /**
         * Sets all four source fields together; the non-URL setters put an empty string, not null,
         * in url.
         */
        private void setSource(String url, int resId, File file, Uri uri) {
            this.url = url;
            this.resourceId = resId;
            this.file = file;
            this.uri = uri;
        }

        public Builder setPlaceholderRes(int resId) {
            // A zero id is ignored, so it cannot clear a placeholder set earlier.
            if (resId != 0) {
                this.placeholderRes = resId;
            }
            return this;
        }

        /**
         * Uses one id for both the placeholder and the error image; zero leaves both unchanged.
         */
        public Builder setPlaceholderAndErrorRes(int resId) {
            if (resId != 0) {
                this.placeholderRes = resId;
                this.errorRes = resId;
            }
            return this;
        }

        public Builder setErrorRes(int resId) {
            if (resId != 0) {
                this.errorRes = resId;
            }
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder setProgressListener(ProgressListener listener) {
            this.progressListener = listener;
            return this;
        }

        public Builder setLoadListener(ImageLoadListener listener) {
            this.loadListener = listener;
            return this;
        }

        public Builder setCenterCrop() {
            // Flags like this one can only be switched on; the Builder has no way to turn them off
            // again.
            this.centerCrop = true;
            return this;
        }

        public Builder setCircleCrop() {
            this.circleCrop = true;
            return this;
        }

        public Builder setSkipMemoryCache() {
            this.skipMemoryCache = true;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public Builder setFallbackRes(int fallbackRes) {
            this.fallbackRes = fallbackRes;
            return this;
        }

        public Builder setTransformation(BitmapTransformation transformation) {
            this.transformation = transformation;
            return this;
        }

        public Builder setCornerType(RoundCornersTransformation.CornerType cornerType) {
            this.cornerType = cornerType;
            return this;
        }

        /**
         * Stored as given; both stay 0 if this is never called.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setPreload() {
            this.preload = true;
            return this;
        }

        public Builder setBorderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public void into(View targetView) {

            // Needs either a Context or a Fragment attached to an activity; otherwise it logs and
            // returns without loading. When a Context was given, the fragment is never checked.
            if (context == null && fragment.getActivity() == null) {
                Log.i("ImageLoaderOptions", "context 不能为 null");
                return;
            }

            if (targetView == null) {
                Log.i("ImageLoaderOptions", "targetView 不能为 null");
                return;
            }

            // Also kept on the Builder, so options built later by ensureOptions carry this view.
            this.targetView = targetView;

            ensureOptions();
            // Set again on the cached options, because they may already exist from preload,
            // fetchBitmap or an earlier into with another view.
            options.targetView = targetView;
            options.load();
        }

        public void preload() {

            // Same context check as into, but no view is needed; the preload is handed to the
            // manager on the calling thread.
            if (context == null && fragment.getActivity() == null) {
                Log.i("ImageLoaderOptions", "context 不能为 null");
                return;
            }

            ensureOptions();
            options.startPreload();
        }

        public Bitmap fetchBitmap() {
            // Returns null when there is no context, and otherwise the strategy's bitmap, fetched
            // on the caller's thread.
            if (context == null && fragment.getActivity() == null) {
                Log.i("ImageLoaderOptions", "context 不能为 null");
                return null;
            }
            ensureOptions();
            return options.fetchBitmap();
        }

        private void ensureOptions() {
            // Builds at most once per Builder, so a reused Builder keeps the source and settings
            // from its first terminal call.
            if (options == null) {
                options = new ImageLoaderOptions(this);
            }
        }
    }
}
