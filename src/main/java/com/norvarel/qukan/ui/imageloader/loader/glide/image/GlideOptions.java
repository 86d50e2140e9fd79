/*
 * Extends Glide's RequestOptions so that every option call returns a GlideOptions, which lets
 * chained calls keep the subclass type. Each base-class override forwards to a public typed*
 * method, and each typed* method calls the matching super method and downcasts the result. The
 * static of* factories start a chain on a new instance, while the get*Options methods hand out
 * lazily built, shared instances. The six static fields are the only shared state, and each is
 * filled on first use. Changes made to a shared instance land on a copy because those instances
 * have autoClone turned on.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose option methods return {@link GlideOptions}, with static
 * factories for each option.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * This is the shared instance returned by getFitCenterOptions. It stays null until the first
     * call and is then reused while the class stays loaded. The five fields below follow the same
     * pattern, each paired with its own get*Options method.
     */
    private static GlideOptions fitCenterOptions;
    private static GlideOptions centerInsideOptions;
    private static GlideOptions centerCropOptions;
    private static GlideOptions circleCropOptions;
    private static GlideOptions dontTransformOptions;
    /**
     * This field is filled only by getDontAnimateOptions.
     */
    private static GlideOptions dontAnimateOptions;

    // Base class options are routed through the typed variants below.

    @Override
    @CheckResult
    public RequestOptions apply(@NonNull RequestOptions arg) {
        // Merges the options that arg has set into this object. The result is this object unless
        // autoClone is on, in which case the merge goes into a copy.
        return typedApply(arg);
    }

    /**
     * This forwards to typedAutoClone and carries no CheckResult, because it marks this same
     * object and returns it, so callers may ignore the result.
     */
    @Override
    public RequestOptions autoClone() {
        return typedAutoClone();
    }

    /**
     * Every override routes through a typed* helper that calls super, not this. If the helper
     * called this.centerCrop(), it would land back here and recurse until the stack overflows.
     */
    @Override
    @CheckResult
    public RequestOptions centerCrop() {
        return typedCenterCrop();
    }

    @Override
    @CheckResult
    public RequestOptions centerInside() {
        return typedCenterInside();
    }

    @Override
    @CheckResult
    public RequestOptions circleCrop() {
        return typedCircleCrop();
    }

    /**
     * clone() delegates to copy(), so any clone the base class makes while autoClone is on is also
     * a GlideOptions. That keeps the downcasts in the typed* methods valid.
     */
    @Override
    @CheckResult
    public RequestOptions clone() {
        return copy();
    }

    /**
     * Restricts decoding to the given resource class, for example Bitmap.class.
     */
    @Override
    @CheckResult
    public RequestOptions decode(@NonNull Class<?> arg) {
        return typedDecode(arg);
    }

    /**
     * Stops Glide from decoding into hardware bitmaps, which matters when pixels must be read or
     * drawn on a software canvas.
     */
    @Override
    @CheckResult
    public RequestOptions disallowHardwareConfig() {
        return typedDisallowHardwareConfig();
    }

    @Override
    @CheckResult
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy arg) {
        return typedDiskCacheStrategy(arg);
    }

    @Override
    @CheckResult
    public RequestOptions dontAnimate() {
        return typedDontAnimate();
    }

    @Override
    @CheckResult
    public RequestOptions dontTransform() {
        return typedDontTransform();
    }

    @Override
    @CheckResult
    public RequestOptions downsample(@NonNull DownsampleStrategy arg) {
        return typedDownsample(arg);
    }

    @Override
    @CheckResult
    public RequestOptions encodeFormat(@NonNull Bitmap.CompressFormat arg) {
        return typedEncodeFormat(arg);
    }

    @Override
    @CheckResult
    public RequestOptions encodeQuality(@IntRange(from = 0, to = 100) int arg) {
        return typedEncodeQuality(arg);
    }

    /**
     * The int overload takes a drawable resource id and the Drawable overload below takes an
     * instance. Each one reaches the matching super overload through typedError.
     */
    @Override
    @CheckResult
    public RequestOptions error(@DrawableRes int arg) {
        return typedError(arg);
    }

    @Override
    @CheckResult
    public RequestOptions error(@Nullable Drawable arg) {
        return typedError(arg);
    }

    @Override
    @CheckResult
    public RequestOptions fallback(@DrawableRes int arg) {
        return typedFallback(arg);
    }

    @Override
    @CheckResult
    public RequestOptions fallback(@Nullable Drawable arg) {
        return typedFallback(arg);
    }

    @Override
    @CheckResult
    public RequestOptions fitCenter() {
        return typedFitCenter();
    }

    @Override
    @CheckResult
    public RequestOptions format(@NonNull DecodeFormat arg) {
        return typedFormat(arg);
    }

    @Override
    @CheckResult
    public RequestOptions frame(@IntRange(from = 0) long arg) {
        return typedFrame(arg);
    }

    /**
     * There is no CheckResult here, because locking acts on this object itself.
     */
    @Override
    public RequestOptions lock() {
        return typedLock();
    }

    /**
     * With true, a load that misses both the memory and disk caches fails instead of fetching from
     * the source.
     */
    @Override
    @CheckResult
    public RequestOptions onlyRetrieveFromCache(boolean arg) {
        return typedOnlyRetrieveFromCache(arg);
    }

    /**
     * The optional variants apply the transformation only to resource types it supports.
     * centerCrop, by contrast, turns an unsupported type into a load failure.
     */
    @Override
    @CheckResult
    public RequestOptions optionalCenterCrop() {
        return typedOptionalCenterCrop();
    }

    @Override
    @CheckResult
    public RequestOptions optionalCenterInside() {
        return typedOptionalCenterInside();
    }

    @Override
    @CheckResult
    public RequestOptions optionalCircleCrop() {
        return typedOptionalCircleCrop();
    }

    @Override
    @CheckResult
    public RequestOptions optionalFitCenter() {
        return typedOptionalFitCenter();
    }

    @Override
    @CheckResult
    public RequestOptions optionalTransform(@NonNull Transformation<Bitmap> arg) {
        return typedOptionalTransform(arg);
    }

    @Override
    @CheckResult
    public <T> RequestOptions optionalTransform(@NonNull Class<T> arg1, @NonNull Transformation<T> arg2) {
        return typedOptionalTransform(arg1, arg2);
    }

    @Override
    @CheckResult
    public RequestOptions override(int arg) {
        return typedOverride(arg);
    }

    @Override
    @CheckResult
    public RequestOptions override(int arg1, int arg2) {
        return typedOverride(arg1, arg2);
    }

    @Override
    @CheckResult
    public RequestOptions placeholder(@DrawableRes int arg) {
        return typedPlaceholder(arg);
    }

    @Override
    @CheckResult
    public RequestOptions placeholder(@Nullable Drawable arg) {
        return typedPlaceholder(arg);
    }

    @Override
    @CheckResult
    public RequestOptions priority(@NonNull Priority arg) {
        return typedPriority(arg);
    }

    @Override
    @CheckResult
    public <T> RequestOptions set(@NonNull Option<T> arg1, @NonNull T arg2) {
        return typedSet(arg1, arg2);
    }

    @Override
    @CheckResult
    public RequestOptions signature(@NonNull Key arg) {
        return typedSignature(arg);
    }

    @Override
    @CheckResult
    public RequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float arg) {
        return typedSizeMultiplier(arg);
    }

    @Override
    @CheckResult
    public RequestOptions skipMemoryCache(boolean arg) {
        return typedSkipMemoryCache(arg);
    }

    @Override
    @CheckResult
    public RequestOptions theme(@Nullable Resources.Theme arg) {
        return typedTheme(arg);
    }

    @Override
    @CheckResult
    public RequestOptions timeout(@IntRange(from = 0) int arg) {
        return typedTimeout(arg);
    }

    @Override
    @CheckResult
    public RequestOptions transform(@NonNull Transformation<Bitmap> arg) {
        return typedTransform(arg);
    }

    @Override
    @CheckResult
    public <T> RequestOptions transform(@NonNull Class<T> arg1, @NonNull Transformation<T> arg2) {
        return typedTransform(arg1, arg2);
    }

    @Override
    @CheckResult
    public RequestOptions transforms(@NonNull Transformation<Bitmap>... arg) {
        return typedTransforms(arg);
    }

    @Override
    @CheckResult
    public RequestOptions useAnimationPool(boolean arg) {
        return typedUseAnimationPool(arg);
    }

    @Override
    @CheckResult
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean arg) {
        return typedUseUnlimitedSourceGeneratorsPool(arg);
    }

    /**
     * @see RequestOptions#sizeMultiplier(float)
     */
    @CheckResult
    public static GlideOptions ofSizeMultiplier(@FloatRange(from = 0, to = 1) float arg) {
        // Each of* factory starts from a new GlideOptions, so the result belongs to the caller
        // alone and can be changed further. The get*Options methods, by contrast, return one
        // shared instance.
        return new GlideOptions().typedSizeMultiplier(arg);
    }

    /**
     * @see RequestOptions#diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy)
     */
    @CheckResult
    public static GlideOptions ofDiskCacheStrategy(@NonNull DiskCacheStrategy arg) {
        return new GlideOptions().typedDiskCacheStrategy(arg);
    }

    /**
     * @see RequestOptions#priority(com.bumptech.glide.Priority)
     */
    @CheckResult
    public static GlideOptions ofPriority(@NonNull Priority arg) {
        return new GlideOptions().typedPriority(arg);
    }

    /**
     * @see RequestOptions#placeholder(android.graphics.drawable.Drawable)
     */
    @CheckResult
    public static GlideOptions ofPlaceholder(@Nullable Drawable arg) {
        return new GlideOptions().typedPlaceholder(arg);
    }

    /**
     * @see RequestOptions#placeholder(int)
     */
    @CheckResult
    public static GlideOptions ofPlaceholder(@DrawableRes int arg) {
        return new GlideOptions().typedPlaceholder(arg);
    }

    /**
     * @see RequestOptions#error(android.graphics.drawable.Drawable)
     */
    @CheckResult
    public static GlideOptions ofError(@Nullable Drawable arg) {
        return new GlideOptions().typedError(arg);
    }

    /**
     * @see RequestOptions#error(int)
     */
    @CheckResult
    public static GlideOptions ofError(@DrawableRes int arg) {
        return new GlideOptions().typedError(arg);
    }

    /**
     * @see RequestOptions#skipMemoryCache(boolean)
     */
    @CheckResult
    public static GlideOptions ofSkipMemoryCache(boolean arg) {
        return new GlideOptions().typedSkipMemoryCache(arg);
    }

    /**
     * @see RequestOptions#override(int, int)
     */
    @CheckResult
    public static GlideOptions ofOverride(@IntRange(from = 0) int arg1, @IntRange(from = 0) int arg2) {
        // Width comes first, so ofOverride(200, 100) asks for a target 200 wide and 100 high.
        return new GlideOptions().typedOverride(arg1, arg2);
    }

    /**
     * @see RequestOptions#override(int)
     */
    @CheckResult
    public static GlideOptions ofOverride(@IntRange(from = 0) int arg) {
        return new GlideOptions().typedOverride(arg);
    }

    /**
     * @see RequestOptions#signature(com.bumptech.glide.load.Key)
     */
    @CheckResult
    public static GlideOptions ofSignature(@NonNull Key arg) {
        return new GlideOptions().typedSignature(arg);
    }

    /**
     * @see RequestOptions#fitCenter()
     */
    @CheckResult
    public static GlideOptions getFitCenterOptions() {
        // The first call builds and caches the instance, and later calls return that same object,
        // so a caller never gets a fresh one here.
        if (fitCenterOptions == null) {
            // Order matters: fitCenter is set first, then autoClone locks the result. Any option a
            // caller adds later goes to a copy, so this shared instance keeps only fitCenter. If
            // the two calls were swapped, fitCenter would be applied to an unlocked copy, and that
            // copy would be cached and open to change.
            fitCenterOptions = new GlideOptions().typedFitCenter().typedAutoClone();
        }
        return fitCenterOptions;
    }

    /**
     * @see RequestOptions#centerInside()
     */
    @CheckResult
    public static GlideOptions getCenterInsideOptions() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new GlideOptions().typedCenterInside().typedAutoClone();
        }
        return centerInsideOptions;
    }

    /**
     * @see RequestOptions#centerCrop()
     */
    @CheckResult
    public static GlideOptions getCenterCropOptions() {
        if (centerCropOptions == null) {
            centerCropOptions = new GlideOptions().typedCenterCrop().typedAutoClone();
        }
        return centerCropOptions;
    }

    /**
     * @see RequestOptions#circleCrop()
     */
    @CheckResult
    public static GlideOptions getCircleCropOptions() {
        if (circleCropOptions == null) {
            // This follows the same lazy, shared pattern as getFitCenterOptions, here with
            // circleCrop.
            circleCropOptions = new GlideOptions().typedCircleCrop().typedAutoClone();
        }
        return circleCropOptions;
    }

    /**
     * @see RequestOptions#transform(com.bumptech.glide.load.Transformation)
     */
    @CheckResult
    public static GlideOptions ofTransform(@NonNull Transformation<Bitmap> arg) {
        // The result depends on arg, so unlike the fixed transforms above it is not cached, and
        // each call builds a new instance.
        return new GlideOptions().typedTransform(arg);
    }

    /**
     * @see RequestOptions#dontTransform()
     */
    @CheckResult
    public static GlideOptions getDontTransformOptions() {
        if (dontTransformOptions == null) {
            dontTransformOptions = new GlideOptions().typedDontTransform().typedAutoClone();
        }
        return dontTransformOptions;
    }

    /**
     * @see RequestOptions#set(com.bumptech.glide.load.Option, Object)
     */
    @CheckResult
    public static <T> GlideOptions ofSet(@NonNull Option<T> arg1, @NonNull T arg2) {
        // The new instance holds only this one option, and further options can be chained onto it.
        return new GlideOptions().typedSet(arg1, arg2);
    }

    /**
     * @see RequestOptions#decode(Class)
     */
    @CheckResult
    public static GlideOptions ofDecode(@NonNull Class<?> arg) {
        return new GlideOptions().typedDecode(arg);
    }

    /**
     * @see RequestOptions#format(com.bumptech.glide.load.DecodeFormat)
     */
    @CheckResult
    public static GlideOptions ofFormat(@NonNull DecodeFormat arg) {
        return new GlideOptions().typedFormat(arg);
    }

    /**
     * @see RequestOptions#frame(long)
     */
    @CheckResult
    public static GlideOptions ofFrame(@IntRange(from = 0) long arg) {
        return new GlideOptions().typedFrame(arg);
    }

    /**
     * @see RequestOptions#downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy)
     */
    @CheckResult
    public static GlideOptions ofDownsample(@NonNull DownsampleStrategy arg) {
        return new GlideOptions().typedDownsample(arg);
    }

    /**
     * @see RequestOptions#timeout(int)
     */
    @CheckResult
    public static GlideOptions ofTimeout(@IntRange(from = 0) int arg) {
        return new GlideOptions().typedTimeout(arg);
    }

    /**
     * @see RequestOptions#encodeQuality(int)
     */
    @CheckResult
    public static GlideOptions ofEncodeQuality(@IntRange(from = 0, to = 100) int arg) {
        return new GlideOptions().typedEncodeQuality(arg);
    }

    /**
     * @see RequestOptions#encodeFormat(android.graphics.Bitmap.CompressFormat)
     */
    @CheckResult
    public static GlideOptions ofEncodeFormat(@NonNull Bitmap.CompressFormat arg) {
        return new GlideOptions().typedEncodeFormat(arg);
    }

    /**
     * @see RequestOptions#dontAnimate()
     */
    @CheckResult
    public static GlideOptions getDontAnimateOptions() {
        if (dontAnimateOptions == null) {
            // This follows the same lazy, shared pattern as the other get*Options methods, here
            // with animations disabled.
            dontAnimateOptions = new GlideOptions().typedDontAnimate().typedAutoClone();
        }
        return dontAnimateOptions;
    }

    /**
     * @see RequestOptions#sizeMultiplier(float)
     */
    @CheckResult
    public final GlideOptions typedSizeMultiplier(@FloatRange(from = 0, to = 1) float arg) {
        // The downcast holds because the super call returns either this object or a clone made
        // through the overridden clone(). The same reasoning covers every typed* method below.
        return (GlideOptions) super.sizeMultiplier(arg);
    }

    /**
     * @see RequestOptions#useUnlimitedSourceGeneratorsPool(boolean)
     */
    @CheckResult
    public final GlideOptions typedUseUnlimitedSourceGeneratorsPool(boolean arg) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(arg);
    }

    /**
     * @see RequestOptions#useAnimationPool(boolean)
     */
    @CheckResult
    public final GlideOptions typedUseAnimationPool(boolean arg) {
        return (GlideOptions) super.useAnimationPool(arg);
    }

    /**
     * @see RequestOptions#onlyRetrieveFromCache(boolean)
     */
    @CheckResult
    public final GlideOptions typedOnlyRetrieveFromCache(boolean arg) {
        return (GlideOptions) super.onlyRetrieveFromCache(arg);
    }

    /**
     * @see RequestOptions#diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy)
     */
    @CheckResult
    public final GlideOptions typedDiskCacheStrategy(@NonNull DiskCacheStrategy arg) {
        return (GlideOptions) super.diskCacheStrategy(arg);
    }

    /**
     * @see RequestOptions#priority(com.bumptech.glide.Priority)
     */
    @CheckResult
    public final GlideOptions typedPriority(@NonNull Priority arg) {
        return (GlideOptions) super.priority(arg);
    }

    /**
     * @see RequestOptions#placeholder(android.graphics.drawable.Drawable)
     */
    @CheckResult
    public final GlideOptions typedPlaceholder(@Nullable Drawable arg) {
        return (GlideOptions) super.placeholder(arg);
    }

    /**
     * @see RequestOptions#placeholder(int)
     */
    @CheckResult
    public final GlideOptions typedPlaceholder(@DrawableRes int arg) {
        return (GlideOptions) super.placeholder(arg);
    }

    /**
     * @see RequestOptions#fallback(android.graphics.drawable.Drawable)
     */
    @CheckResult
    public final GlideOptions typedFallback(@Nullable Drawable arg) {
        return (GlideOptions) super.fallback(arg);
    }

    /**
     * @see RequestOptions#fallback(int)
     */
    @CheckResult
    public final GlideOptions typedFallback(@DrawableRes int arg) {
        return (GlideOptions) super.fallback(arg);
    }

    /**
     * @see RequestOptions#error(android.graphics.drawable.Drawable)
     */
    @CheckResult
    public final GlideOptions typedError(@Nullable Drawable arg) {
        return (GlideOptions) super.error(arg);
    }

    /**
     * @see RequestOptions#error(int)
     */
    @CheckResult
    public final GlideOptions typedError(@DrawableRes int arg) {
        return (GlideOptions) super.error(arg);
    }

    /**
     * @see RequestOptions#theme(android.content.res.Resources.Theme)
     */
    @CheckResult
    public final GlideOptions typedTheme(@Nullable Resources.Theme arg) {
        return (GlideOptions) super.theme(arg);
    }

    /**
     * @see RequestOptions#skipMemoryCache(boolean)
     */
    @CheckResult
    public final GlideOptions typedSkipMemoryCache(boolean arg) {
        return (GlideOptions) super.skipMemoryCache(arg);
    }

    /**
     * @see RequestOptions#override(int, int)
     */
    @CheckResult
    public final GlideOptions typedOverride(int arg1, int arg2) {
        return (GlideOptions) super.override(arg1, arg2);
    }

    /**
     * @see RequestOptions#override(int)
     */
    @CheckResult
    public final GlideOptions typedOverride(int arg) {
        return (GlideOptions) super.override(arg);
    }

    /**
     * @see RequestOptions#signature(com.bumptech.glide.load.Key)
     */
    @CheckResult
    public final GlideOptions typedSignature(@NonNull Key arg) {
        return (GlideOptions) super.signature(arg);
    }

    /**
     * @see RequestOptions#clone()
     */
    @CheckResult
    public final GlideOptions copy() {
        // This relies on the base clone keeping the runtime class, so the cast to GlideOptions
        // succeeds. The copy can then be changed without touching the original.
        return (GlideOptions) super.clone();
    }

    /**
     * @see RequestOptions#set(com.bumptech.glide.load.Option, Object)
     */
    @CheckResult
    public final <T> GlideOptions typedSet(@NonNull Option<T> arg1, @NonNull T arg2) {
        return (GlideOptions) super.set(arg1, arg2);
    }

    /**
     * @see RequestOptions#decode(Class)
     */
    @CheckResult
    public final GlideOptions typedDecode(@NonNull Class<?> arg) {
        return (GlideOptions) super.decode(arg);
    }

    /**
     * @see RequestOptions#encodeFormat(android.graphics.Bitmap.CompressFormat)
     */
    @CheckResult
    public final GlideOptions typedEncodeFormat(@NonNull Bitmap.CompressFormat arg) {
        return (GlideOptions) super.encodeFormat(arg);
    }

    /**
     * @see RequestOptions#encodeQuality(int)
     */
    @CheckResult
    public final GlideOptions typedEncodeQuality(@IntRange(from = 0, to = 100) int arg) {
        // The IntRange bounds match the 0 to 100 quality scale used by Bitmap.compress.
        return (GlideOptions) super.encodeQuality(arg);
    }

    /**
     * @see RequestOptions#frame(long)
     */
    @CheckResult
    public final GlideOptions typedFrame(@IntRange(from = 0) long arg) {
        return (GlideOptions) super.frame(arg);
    }

    /**
     * @see RequestOptions#format(com.bumptech.glide.load.DecodeFormat)
     */
    @CheckResult
    public final GlideOptions typedFormat(@NonNull DecodeFormat arg) {
        return (GlideOptions) super.format(arg);
    }

    /**
     * @see RequestOptions#disallowHardwareConfig()
     */
    @CheckResult
    public final GlideOptions typedDisallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    /**
     * @see RequestOptions#downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy)
     */
    @CheckResult
    public final GlideOptions typedDownsample(@NonNull DownsampleStrategy arg) {
        return (GlideOptions) super.downsample(arg);
    }

    /**
     * @see RequestOptions#timeout(int)
     */
    @CheckResult
    public final GlideOptions typedTimeout(@IntRange(from = 0) int arg) {
        return (GlideOptions) super.timeout(arg);
    }

    /**
     * @see RequestOptions#optionalCenterCrop()
     */
    @CheckResult
    public final GlideOptions typedOptionalCenterCrop() {
        // The result stays a GlideOptions, so center-crop can be combined with further typed calls
        // in one chain.
        return (GlideOptions) super.optionalCenterCrop();
    }

    /**
     * @see RequestOptions#centerCrop()
     */
    @CheckResult
    public final GlideOptions typedCenterCrop() {
        return (GlideOptions) super.centerCrop();
    }

    /**
     * @see RequestOptions#optionalFitCenter()
     */
    @CheckResult
    public final GlideOptions typedOptionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    /**
     * @see RequestOptions#fitCenter()
     */
    @CheckResult
    public final GlideOptions typedFitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    /**
     * @see RequestOptions#optionalCenterInside()
     */
    @CheckResult
    public final GlideOptions typedOptionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    /**
     * @see RequestOptions#centerInside()
     */
    @CheckResult
    public final GlideOptions typedCenterInside() {
        return (GlideOptions) super.centerInside();
    }

    /**
     * @see RequestOptions#optionalCircleCrop()
     */
    @CheckResult
    public final GlideOptions typedOptionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    /**
     * @see RequestOptions#circleCrop()
     */
    @CheckResult
    public final GlideOptions typedCircleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    /**
     * @see RequestOptions#transform(com.bumptech.glide.load.Transformation)
     */
    @CheckResult
    public final GlideOptions typedTransform(@NonNull Transformation<Bitmap> arg) {
        return (GlideOptions) super.transform(arg);
    }

    /**
     * @see RequestOptions#transforms(com.bumptech.glide.load.Transformation[])
     */
    @SafeVarargs
    @CheckResult
    public final GlideOptions typedTransforms(@NonNull Transformation<Bitmap>... arg) {
        // SafeVarargs is allowed here only because the method is final. It suppresses the
        // generic-array warning for callers passing several Transformation<Bitmap> values.
        return (GlideOptions) super.transforms(arg);
    }

    /**
     * @see RequestOptions#optionalTransform(com.bumptech.glide.load.Transformation)
     */
    @CheckResult
    public final GlideOptions typedOptionalTransform(@NonNull Transformation<Bitmap> arg) {
        return (GlideOptions) super.optionalTransform(arg);
    }

    /**
     * @see RequestOptions#optionalTransform(Class, com.bumptech.glide.load.Transformation)
     */
    @CheckResult
    public final <T> GlideOptions typedOptionalTransform(@NonNull Class<T> arg1, @NonNull Transformation<T> arg2) {
        return (GlideOptions) super.optionalTransform(arg1, arg2);
    }

    /**
     * @see RequestOptions#transform(Class, com.bumptech.glide.load.Transformation)
     */
    @CheckResult
    public final <T> GlideOptions typedTransform(@NonNull Class<T> arg1, @NonNull Transformation<T> arg2) {
        return (GlideOptions) super.transform(arg1, arg2);
    }

    /**
     * @see RequestOptions#dontTransform()
     */
    @CheckResult
    public final GlideOptions typedDontTransform() {
        // Clears any transformation set earlier in the chain, including one left by fitCenter or
        // centerCrop.
        return (GlideOptions) super.dontTransform();
    }

    /**
     * @see RequestOptions#dontAnimate()
     */
    @CheckResult
    public final GlideOptions typedDontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    /**
     * @see RequestOptions#apply(com.bumptech.glide.request.RequestOptions)
     */
    @CheckResult
    public final GlideOptions typedApply(@NonNull RequestOptions arg) {
        // Options that arg has explicitly set win over this object's values, and options arg never
        // set are left as they are here.
        return (GlideOptions) super.apply(arg);
    }

    /**
     * @see RequestOptions#lock()
     */
    public final GlideOptions typedLock() {
        // After lock, option setters on this object throw unless autoClone is also on, so a locked
        // instance is meant to be read or copied, not chained.
        return (GlideOptions) super.lock();
    }

    /**
     * @see RequestOptions#autoClone()
     */
    public final GlideOptions typedAutoClone() {
        // Locks this object and flags it so each later setter works on a clone. The get*Options
        // caches rely on this to stay unchanged across callers.
        return (GlideOptions) super.autoClone();
    }
}
