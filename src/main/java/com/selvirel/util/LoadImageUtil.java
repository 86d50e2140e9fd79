/*
 * All image loading funnels through the full loadImage overload, which sets up the view's Fresco
 * hierarchy, resolves the url and installs a new controller built from an ImageRequest; the
 * shorter overloads fill in defaults and delegate to it. The url helpers add a file scheme to
 * absolute paths and append size and format query parameters to http urls. Prefetching warms the
 * bitmap cache and does nothing before Fresco is initialised.
 */
package com.selvirel.util;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.AbstractDraweeController;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads pictures into Fresco views.
 */
public class LoadImageUtil {

    /** A url as the image pipeline takes it: a path without scheme is a local file. */
    public static String resolveImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }

    public static void loadImage(SimpleDraweeView view, String url, int placeholderRes, ResizeOptions options,
                                 ScalingUtils.ScaleType scaleType, int radius, boolean asCircle) {
        if (view == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // The hierarchy changes only when a value is given, so a 0 placeholder, a null scale type
        // or a non-positive radius keeps what the view already had; a circle takes precedence over
        // a radius.
        if (placeholderRes != 0) {
            hierarchy.setPlaceholderImage(placeholderRes);
        }
        if (scaleType != null) {
            hierarchy.setActualImageScaleType(scaleType);
        }
        if (asCircle) {
            hierarchy.setRoundingParams(RoundingParams.asCircle());
        } else if (radius > 0) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(radius));
        }
        String resolved = resolveImageUrl(url);
        // With nothing to load, the view is cleared with a null uri so it does not keep showing an
        // earlier image.
        if (TextUtils.isEmpty(resolved)) {
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(resolved));
        // The resize is applied only when both width and height are positive; otherwise the image
        // is decoded at full size.
        if (options != null && options.width > 0 && options.height > 0) {
            builder.setResizeOptions(options);
        }
        ImageRequest request = builder.build();
        // Passing the old controller lets Fresco reuse it instead of allocating a new one for each
        // load.
        view.setController(Fresco.newDraweeControllerBuilder().setOldController(view.getController()).setImageRequest(request).build());
    }

    /** The picture with corners of this radius (px). */
    public static void loadImage(SimpleDraweeView view, String url, int radius) {
        loadImage(view, url, 0, null, null, radius, false);
    }

    public static void loadImage(SimpleDraweeView view, String url, int placeholderRes, ResizeOptions options,
                                 ScalingUtils.ScaleType scaleType, int radius) {
        loadImage(view, url, placeholderRes, options, scaleType, radius, false);
    }

    public static void loadImage(SimpleDraweeView view, String url, int placeholderRes, ResizeOptions options,
                                 ScalingUtils.ScaleType scaleType, int radius, ControllerListener listener, boolean asCircle) {
        loadImage(view, url, placeholderRes, options, scaleType, radius, asCircle);
        // The listener goes to whatever controller the view holds after loadImage, which is the
        // old one when the url was empty; controllers that are not AbstractDraweeController get no
        // listener.
        if (view != null && listener != null && view.getController() instanceof AbstractDraweeController) {
            ((AbstractDraweeController) view.getController()).addControllerListener(listener);
        }
    }

    /** The picture decoded at size x size, shown with scaleType (placeholder res, or 0/-1 for none). */
    public static void loadImageScaled(SimpleDraweeView view, String url, int placeholderRes, int size, boolean asCircle,
                                       int radius, ScalingUtils.ScaleType scaleType) {
        // A placeholder of 0 or below, such as -1, maps to 0, meaning none, and a size of 0 or
        // below means no resize.
        loadImage(view, url, placeholderRes > 0 ? placeholderRes : 0, size > 0 ? new ResizeOptions(size, size) : null,
                scaleType, radius, asCircle);
    }

    /** The url of a picture resized by the image server to width x height. */
    public static String getResizeUrl(String url, int width, int height) {
        String resolved = resolveImageUrl(url);
        // Non-http values, such as file urls or the empty string, come back unchanged with no size
        // parameters.
        if (TextUtils.isEmpty(resolved) || !resolved.startsWith("http")) {
            return resolved;
        }
        // Example: a url ending in a.jpg, with 200 x 100, gains ?w=200&h=100, or &w=200&h=100 when
        // it already has a query.
        return resolved + (resolved.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    /** The resized url in another image format (e.g. "gif"). */
    public static String getResizedUrlWithFormat(String url, int width, int height, String format) {
        String resized = getResizeUrl(url, width, height);
        // The format follows an ampersand, because any http url that reaches this point already
        // had a query added by getResizeUrl.
        if (TextUtils.isEmpty(resized) || !resized.startsWith("http") || TextUtils.isEmpty(format)) {
            return resized;
        }
        return resized + "&format=" + format;
    }

    /** A picture with rounded corners, decoded at size x size. */
    public static void loadRoundedImage(SimpleDraweeView view, float radius, String url, int size) {
        // The radius is truncated to whole pixels, so 2.9 becomes 2, and a non-positive size is
        // dropped by the resize check in loadImage.
        loadImage(view, url, 0, new ResizeOptions(size, size), ScalingUtils.ScaleType.CENTER_CROP, (int) radius);
    }

    public static void prefetchImage(ImageRequest request, Object callerContext) {
        if (request == null || !Fresco.hasBeenInitialized()) {
            return;
        }
        Fresco.getImagePipeline().prefetchToBitmapCache(request, callerContext);
    }

    /** Loads a picture into the pipeline's caches ahead of showing it. */
    public static void prefetchImage(String url, int size, ImageRequest.RequestLevel level) {
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            return;
        }
        // The url is used as given, without resolveImageUrl, so a bare file path is not turned
        // into a file url; level limits how far down the pipeline the prefetch may go.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setLowestPermittedRequestLevel(level);
        if (size > 0) {
            builder.setResizeOptions(new ResizeOptions(size, size));
        }
        Fresco.getImagePipeline().prefetchToBitmapCache(builder.build(), null);
    }
}
