/*
 * Builds typed image-load requests on top of the library's RequestBuilder, so chained calls come
 * back as GlideRequest instead of the base type. Each option setter reads the current options
 * through getMutableOptions(), calls the matching typed method of GlideOptions, stores the result
 * in the inherited requestOptions field and returns this. Load, listener, thumbnail, error and
 * transition methods delegate to the base class and cast the result back. The overrides at the end
 * send the library's own entry points into those typed methods, and those methods call super, so
 * each call reaches the base implementation once.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Request builder that keeps its request options as {@link GlideOptions}
 * and returns itself typed as {@link GlideRequest}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copy constructor: takes over another builder's state under a new transcode type.
     * getDownloadOnlyRequest uses it to turn this request into one that yields a File.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Creates a fresh builder tied to a request manager. GlideRequests.as calls this for every
     * resource class it is asked for.
     */
    GlideRequest(
        Glide glide,
        RequestManager requestManager,
        Class<TranscodeType> transcodeClass,
        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Library hook for download-only loads. The request is rebuilt with File as its result type
     * and keeps this builder's settings. DOWNLOAD_ONLY_OPTIONS from the base class are then laid
     * over those settings through applyOptions, which goes to super.apply.
     */
    @CheckResult
    @Override
    @SuppressWarnings("unchecked")
    protected GlideRequest<File> getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).applyOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Scales the size requested from the decoder, within the annotated range 0.0 to 1.0. With a
     * 200 by 100 target and a multiplier of 0.5, the load asks for 100 by 50.
     */
    @CheckResult
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // If the options are already GlideOptions, the typed setter is called on them directly.
        // Every option setter below opens with this same test and two branches, so a change to the
        // pattern has to be made in all of them alike.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedSizeMultiplier(sizeMultiplier);
        } else {
            // Here the options are plain RequestOptions. typedApply first copies them into a new
            // GlideOptions, so settings made earlier carry over instead of being dropped when the
            // typed setter runs.
            requestOptions = new GlideOptions().typedApply(requestOptions).typedSizeMultiplier(sizeMultiplier);
        }
        // Returns the same builder so calls can chain; @CheckResult flags callers who ignore the
        // return value.
        return this;
    }

    /**
     * Passing true keeps this load out of the memory cache. Disk caching is controlled separately
     * through diskCacheStrategy.
     */
    @CheckResult
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedSkipMemoryCache(skipMemoryCache);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedSkipMemoryCache(skipMemoryCache);
        }
        return this;
    }

    /**
     * Passing true limits the load to what the caches already hold, so nothing is fetched from the
     * source.
     */
    @CheckResult
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedOnlyRetrieveFromCache(onlyRetrieveFromCache);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedOnlyRetrieveFromCache(onlyRetrieveFromCache);
        }
        return this;
    }

    @CheckResult
    public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedUseAnimationPool(useAnimationPool);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedUseAnimationPool(useAnimationPool);
        }
        return this;
    }

    /**
     * The strategy is handed on unchanged to typedDiskCacheStrategy and must not be null.
     */
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedDiskCacheStrategy(strategy);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedDiskCacheStrategy(strategy);
        }
        return this;
    }

    /**
     * Priority of this load relative to other pending loads; must not be null.
     */
    @CheckResult
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedPriority(priority);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedPriority(priority);
        }
        return this;
    }

    /**
     * placeholder and placeholderResource both reach typedPlaceholder, and Java overloading picks
     * the Drawable or the int form. The fallback and error pairs below work the same way.
     */
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedPlaceholder(drawable);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedPlaceholder(drawable);
        }
        return this;
    }

    @CheckResult
    public GlideRequest<TranscodeType> placeholderResource(@DrawableRes int resId) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedPlaceholder(resId);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedPlaceholder(resId);
        }
        return this;
    }

    /**
     * Fallback image, which the library shows when the model passed to load is null, as opposed to
     * the placeholder shown while loading.
     */
    @CheckResult
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedFallback(drawable);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedFallback(drawable);
        }
        return this;
    }

    @CheckResult
    public GlideRequest<TranscodeType> fallbackResource(@DrawableRes int resId) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedFallback(resId);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedFallback(resId);
        }
        return this;
    }

    /**
     * Sets a single error image. errorRequest further down instead attaches a complete request
     * that runs on failure.
     */
    @CheckResult
    public GlideRequest<TranscodeType> errorDrawable(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedError(drawable);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedError(drawable);
        }
        return this;
    }

    @CheckResult
    public GlideRequest<TranscodeType> errorResource(@DrawableRes int resId) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedError(resId);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedError(resId);
        }
        return this;
    }

    /**
     * A null theme is accepted and passed through as is to typedTheme.
     */
    @CheckResult
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedTheme(theme);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedTheme(theme);
        }
        return this;
    }

    @CheckResult
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedUseUnlimitedSourceGeneratorsPool(flag);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedUseUnlimitedSourceGeneratorsPool(flag);
        }
        return this;
    }

    /**
     * Sets an explicit size in pixels for the load instead of the size taken from the target.
     */
    @CheckResult
    public GlideRequest<TranscodeType> overrideSize(int width, int height) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedOverride(width, height);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedOverride(width, height);
        }
        return this;
    }

    /**
     * Single-value form; it goes to the one-argument typedOverride instead of the width and height
     * form.
     */
    @CheckResult
    public GlideRequest<TranscodeType> overrideSize(int sizeInPx) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedOverride(sizeInPx);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedOverride(sizeInPx);
        }
        return this;
    }

    /**
     * The key becomes part of the cache key, so changing it makes earlier cached results for the
     * same model miss.
     */
    @CheckResult
    public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedSignature(signature);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedSignature(signature);
        }
        return this;
    }

    /**
     * The type parameter ties the value to its option: an Option<Integer> accepts only an Integer
     * value, and neither argument may be null.
     */
    @CheckResult
    public <T> GlideRequest<TranscodeType> setOption(@NonNull Option<T> option, @NonNull T option2) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedSet(option, option2);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedSet(option, option2);
        }
        return this;
    }

    /**
     * Class the resource is decoded into, passed through to typedDecode.
     */
    @CheckResult
    public GlideRequest<TranscodeType> decodeType(@NonNull Class<?> decodeClass) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedDecode(decodeClass);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedDecode(decodeClass);
        }
        return this;
    }

    @CheckResult
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedEncodeFormat(compressFormat);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedEncodeFormat(compressFormat);
        }
        return this;
    }

    /**
     * Compression quality within the annotated range 0 to 100, used with encodeFormat when bitmaps
     * are encoded.
     */
    @CheckResult
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedEncodeQuality(quality);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedEncodeQuality(quality);
        }
        return this;
    }

    /**
     * Frame position in microseconds and not negative. Two seconds into a video is 2_000_000.
     */
    @CheckResult
    public GlideRequest<TranscodeType> frameTime(@IntRange(from = 0) long timeMicros) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedFrame(timeMicros);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedFrame(timeMicros);
        }
        return this;
    }

    /**
     * Bitmap decode format, such as the choice between a smaller and a full pixel format; must not
     * be null.
     */
    @CheckResult
    public GlideRequest<TranscodeType> decodeFormat(@NonNull DecodeFormat decodeFormat) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedFormat(decodeFormat);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedFormat(decodeFormat);
        }
        return this;
    }

    @CheckResult
    public GlideRequest<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedDontAnimate();
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedDontAnimate();
        }
        return this;
    }

    /**
     * Strategy that decides how far the source image is scaled down while decoding; must not be
     * null.
     */
    @CheckResult
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedDownsample(strategy);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedDownsample(strategy);
        }
        return this;
    }

    /**
     * Timeout value, annotated as non-negative, handed on to typedTimeout.
     */
    @CheckResult
    public GlideRequest<TranscodeType> overrideTimeout(@IntRange(from = 0) int timeout) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedTimeout(timeout);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedTimeout(timeout);
        }
        return this;
    }

    /**
     * The scaling methods from here through circleCrop take no arguments; each forwards to its own
     * typed counterpart.
     */
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedCenterCrop();
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedCenterCrop();
        }
        return this;
    }

    @CheckResult
    public GlideRequest<TranscodeType> centerInside() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedCenterInside();
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedCenterInside();
        }
        return this;
    }

    @CheckResult
    public GlideRequest<TranscodeType> fitCenter() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedFitCenter();
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedFitCenter();
        }
        return this;
    }

    @CheckResult
    public GlideRequest<TranscodeType> circleCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedCircleCrop();
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedCircleCrop();
        }
        return this;
    }

    /**
     * Forwards to typedDontTransform.
     */
    @CheckResult
    public GlideRequest<TranscodeType> dontTransform() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedDontTransform();
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedDontTransform();
        }
        return this;
    }

    /**
     * Optional counterparts of centerCrop, centerInside and fitCenter, each backed by its own
     * typed method.
     */
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedOptionalCenterCrop();
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedOptionalCenterCrop();
        }
        return this;
    }

    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterInside() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedOptionalCenterInside();
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedOptionalCenterInside();
        }
        return this;
    }

    @CheckResult
    public GlideRequest<TranscodeType> optionalFitCenter() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedOptionalFitCenter();
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedOptionalFitCenter();
        }
        return this;
    }

    /**
     * Calls the same typedDontAnimate as dontAnimate, so the two methods have the same effect.
     */
    @CheckResult
    public GlideRequest<TranscodeType> dontAnimateOptional() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedDontAnimate();
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedDontAnimate();
        }
        return this;
    }

    /**
     * Forwards to typedAutoClone.
     */
    @CheckResult
    public GlideRequest<TranscodeType> autoCloneOptions() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedAutoClone();
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedAutoClone();
        }
        return this;
    }

    /**
     * A single bitmap transformation, passed to typedTransform.
     */
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedTransform(transformation);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedTransform(transformation);
        }
        return this;
    }

    /**
     * Varargs: Java packs the arguments into an array, so calling it with no arguments passes an
     * empty array to typedTransforms.
     */
    @CheckResult
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedTransforms(transformations);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedTransforms(transformations);
        }
        return this;
    }

    @CheckResult
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedOptionalTransform(transformation);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedOptionalTransform(transformation);
        }
        return this;
    }

    /**
     * Class-keyed form in which T binds the transformation to resources of resourceClass, for
     * example Transformation<Bitmap> with Bitmap.class.
     */
    @CheckResult
    public <T> GlideRequest<TranscodeType> transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedTransform(resourceClass, transformation);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedTransform(resourceClass, transformation);
        }
        return this;
    }

    @CheckResult
    public <T> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) (getMutableOptions())).typedOptionalTransform(resourceClass, transformation);
        } else {
            requestOptions = new GlideOptions().typedApply(requestOptions).typedOptionalTransform(resourceClass, transformation);
        }
        return this;
    }

    /**
     * This must call super.apply, because the apply override below forwards here and an
     * unqualified apply() call would recurse without end. The cast holds because the base method
     * returns this builder.
     */
    @CheckResult
    public GlideRequest<TranscodeType> applyOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * Calls super.transition for the same reason: the transition override below forwards here.
     */
    @CheckResult
    public GlideRequest<TranscodeType> applyTransition(
        @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * Goes to super.listener; a null listener is allowed by the annotation.
     */
    @CheckResult
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    /**
     * Attaches another request that the library starts if this one fails, as opposed to
     * errorDrawable, which only sets an image.
     */
    public GlideRequest<TranscodeType> errorRequest(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (GlideRequest<TranscodeType>) super.error(errorBuilder);
    }

    /**
     * Uses a separate request as the thumbnail; null is allowed.
     */
    @CheckResult
    public GlideRequest<TranscodeType> thumbnailRequest(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        //noinspection unchecked
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @SafeVarargs
    //noinspection varargs
    @CheckResult
    public final GlideRequest<TranscodeType> thumbnailRequests(
        @Nullable RequestBuilder<TranscodeType>... thumbnails) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
    }

    /**
     * Loads a thumbnail at a fraction of the target size. 0.25 on a 400 by 400 target gives a 100
     * by 100 thumbnail.
     */
    @CheckResult
    public GlideRequest<TranscodeType> thumbnailMultiplier(float sizeMultiplier) {
        //noinspection unchecked
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /**
     * Load methods from here on each call the base load overload that matches their parameter type
     * and cast the result back.
     */
    @CheckResult
    public GlideRequest<TranscodeType> loadObject(@Nullable Object model) {
        //noinspection unchecked
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @CheckResult
    public GlideRequest<TranscodeType> loadBitmap(@Nullable Bitmap bitmap) {
        //noinspection unchecked
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @CheckResult
    public GlideRequest<TranscodeType> loadDrawable(@Nullable Drawable drawable) {
        //noinspection unchecked
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    /**
     * Loads from a String model, which the library treats as a path or URL.
     */
    @CheckResult
    public GlideRequest<TranscodeType> loadString(@Nullable String string) {
        //noinspection unchecked
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @CheckResult
    public GlideRequest<TranscodeType> loadUri(@Nullable Uri uri) {
        //noinspection unchecked
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @CheckResult
    public GlideRequest<TranscodeType> loadFile(@Nullable File file) {
        //noinspection unchecked
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    /**
     * The parameter is a boxed Integer so null can be passed; the annotations mark it as a
     * drawable or raw resource id.
     */
    @CheckResult
    public GlideRequest<TranscodeType> loadResourceId(@DrawableRes @RawRes @Nullable Integer id) {
        //noinspection unchecked
        return (GlideRequest<TranscodeType>) super.load(id);
    }

    /**
     * Deprecated like the base load(URL) it wraps.
     */
    @Deprecated
    @CheckResult
    public GlideRequest<TranscodeType> loadUrl(@Nullable URL url) {
        //noinspection unchecked
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    /**
     * Loads encoded image data held in memory.
     */
    @CheckResult
    public GlideRequest<TranscodeType> loadBytes(@Nullable byte[] bytes) {
        //noinspection unchecked
        return (GlideRequest<TranscodeType>) super.load(bytes);
    }

    /**
     * Clones through the base class and casts back. The clone override below forwards here, so
     * this method calls super.clone and never clone().
     */
    @CheckResult
    public GlideRequest<TranscodeType> cloneRequest() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    // Library entry points forward to the typed variants above.

    @Override
    @CheckResult
    public RequestBuilder apply(@NonNull RequestOptions requestOptions) {
        // The raw RequestBuilder return type matches the base signature, yet the object returned
        // is still a GlideRequest.
        return applyOptions(requestOptions);
    }

    @Override
    @CheckResult
    public RequestBuilder clone() {
        // Reaches cloneRequest, which calls super.clone, so there is no recursion.
        return cloneRequest();
    }

    @Override
    public RequestBuilder error(@Nullable RequestBuilder errorBuilder) {
        // Forwards to errorRequest.
        return errorRequest(errorBuilder);
    }

    @Override
    @CheckResult
    public RequestBuilder listener(@Nullable RequestListener requestListener) {
        // Forwards to addListener.
        return addListener(requestListener);
    }

    @Override
    @CheckResult
    public RequestBuilder load(@Nullable Bitmap bitmap) {
        // Each load overload from here on routes to the typed load method for its parameter type.
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    public RequestBuilder load(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @CheckResult
    public RequestBuilder load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    public RequestBuilder load(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    public RequestBuilder load(@DrawableRes @RawRes @Nullable Integer id) {
        // Resource id form, forwarded to loadResourceId.
        return loadResourceId(id);
    }

    @Override
    @CheckResult
    public RequestBuilder load(@Nullable Object model) {
        // Catch-all model form, forwarded to loadObject.
        return loadObject(model);
    }

    @Override
    @CheckResult
    public RequestBuilder load(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder load(@Nullable URL url) {
        // Keeps the deprecation of the base method while forwarding to loadUrl.
        return loadUrl(url);
    }

    @Override
    @CheckResult
    public RequestBuilder load(@Nullable byte[] bytes) {
        // Forwards to loadBytes.
        return loadBytes(bytes);
    }

    @Override
    @CheckResult
    public RequestBuilder thumbnail(float sizeMultiplier) {
        // The three thumbnail overloads forward to methods with distinct names. Typed methods
        // named thumbnail with the same parameters would clash with these overrides.
        return thumbnailMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    public RequestBuilder thumbnail(@Nullable RequestBuilder thumbnailRequest) {
        // Forwards to thumbnailRequest.
        return thumbnailRequest(thumbnailRequest);
    }

    @Override
    @CheckResult
    public RequestBuilder thumbnail(@Nullable RequestBuilder... thumbnails) {
        // Forwards to thumbnailRequests.
        return thumbnailRequests(thumbnails);
    }

    @Override
    @CheckResult
    public RequestBuilder transition(@NonNull TransitionOptions transitionOptions) {
        // Forwards to applyTransition, which calls super.transition.
        return applyTransition(transitionOptions);
    }
}
