/*
 * Routes image-loading entry points through Glide's static methods so callers get a GlideRequests
 * handle instead of a plain request manager. Each with() overload passes its Android host
 * (context, activity, fragment or view) straight to Glide.with and downcasts the result. The
 * cache-directory, singleton, init and tearDown methods forward their arguments and results
 * unchanged. No state is held here, because all shared state lives in the Glide singleton.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide.image;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Static helpers that delegate to {@link Glide} and return {@link GlideRequests}.
 */
public final class GlideApp {
    /**
     * The private constructor keeps the class static-only, so no instance can be created.
     */
    private GlideApp() {
    }

    /**
     * @see Glide#getPhotoCacheDir(Context)
     */
    @Nullable
    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * @see Glide#getPhotoCacheDir(Context, String)
     */
    @Nullable
    public static File getPhotoCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    /**
     * @see Glide#get(Context)
     */
    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    /**
     * @see Glide#init(Glide)
     */
    @VisibleForTesting
    public static void initGlide(Glide glide) {
        // This replaces the Glide singleton, so call it before any with() lookup that should see
        // the given instance. tearDownGlide is the matching undo step.
        Glide.init(glide);
    }

    /**
     * @see Glide#tearDown()
     */
    @VisibleForTesting
    public static void tearDownGlide() {
        Glide.tearDown();
    }

    /**
     * @see Glide#with(Context)
     */
    public static GlideRequests with(Context context) {
        // The downcast succeeds only if the request manager Glide returns is a GlideRequests.
        // Otherwise each with() overload here throws ClassCastException.
        return (GlideRequests) Glide.with(context);
    }

    /**
     * @see Glide#with(Activity)
     */
    public static GlideRequests with(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with(FragmentActivity)
     */
    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with(Fragment)
     */
    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * @see Glide#with(android.support.v4.app.Fragment)
     */
    public static GlideRequests with(android.support.v4.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * @see Glide#with(View)
     */
    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
