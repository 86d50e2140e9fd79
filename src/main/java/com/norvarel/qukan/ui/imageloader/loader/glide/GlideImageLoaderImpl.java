/*
 * Implements the image loader strategy on top of Glide. Each public entry point turns an
 * ImageLoaderOptions into a Glide request through buildRequest, which picks the decode type, the
 * model source and the RequestManager, then layers crop, corner, circle, blur, size, placeholder
 * and transition options onto it. display sends the built request into an ImageView or, for other
 * views, sets the loaded Drawable as the view background; preload only fetches, and loadBitmap
 * blocks for the result. A per-request listener unregisters the URL's progress listener with
 * ProgressInterceptor, completes the ImageLoadInformation record and hands it to ImageReport,
 * optionally tagged with the activity and fragment chain hosting the target view. Request managers
 * are not obtained for activities that ActivityUtil reports as gone, so those calls return without
 * loading.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide;

import static android.widget.ImageView.ScaleType.CENTER;
import static android.widget.ImageView.ScaleType.CENTER_CROP;
import static android.widget.ImageView.ScaleType.CENTER_INSIDE;
import static android.widget.ImageView.ScaleType.FIT_CENTER;
import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.qukan.ui.imageloader.config.ImageLoadInformation;
import com.norvarel.qukan.ui.imageloader.config.ImageLoaderOptions;
import com.norvarel.qukan.ui.imageloader.config.ImageLoaderUtils;
import com.norvarel.qukan.ui.imageloader.config.ProgressListener;
import com.norvarel.qukan.ui.imageloader.loader.ImageLoaderStrategy;
import com.norvarel.qukan.ui.imageloader.loader.glide.okhttp.progress.ProgressInterceptor;
import com.norvarel.qukan.ui.imageloader.loader.glide.transformation.BlurTransformation;
import com.norvarel.qukan.ui.imageloader.loader.glide.transformation.CircleCropBorder;
import com.norvarel.qukan.ui.imageloader.loader.report.ImageReport;
import com.norvarel.qukan.ui.round.RoundCornersTransformation;
import com.norvarel.qukan.ui.round.RoundCornersTransformation.CornerType;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class GlideImageLoaderImpl implements ImageLoaderStrategy {
    /**
     * Static, so a single setDebug call switches the flag for every instance of this loader.
     */
    public static boolean debug = false;

    @Override
    public void setDebug(Context context, boolean isDebug) {
        debug = isDebug;
    }

    @Override
    public void display(final ImageLoaderOptions options) {
        // 本地资源图直接设置到视图上
        try {
            // A local resource without center-crop skips Glide and is set synchronously; with
            // center-crop it goes through Glide so the crop can be applied. Any exception here,
            // for example from a missing resource or a null context or view, is printed and falls
            // through to the Glide path.
            if (options.getResourceId() != 0 && !options.isCenterCrop()) {
                Drawable drawable = options.getContext().getResources().getDrawable(options.getResourceId());
                if (options.getTargetView() instanceof ImageView) {
                    ((ImageView)options.getTargetView()).setImageDrawable(drawable);
                } else {
                    // Non-ImageView targets get the drawable as their background instead.
                    options.getTargetView().setBackgroundDrawable(drawable);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBuilder requestBuilder;
        // loadType codes used by createRequestBuilder: 0 bitmap, 1 file, 2 drawable, 3 GIF.
        // The drawable decoder also decodes GIFs (as GifDrawable).
        if (options.isCircleCrop()) {
            // Circle crops decode as Bitmap (type 0), which makes buildRequest pick
            // BitmapTransitionOptions for the cross-fade; all other displays use the drawable
            // decoder.
            requestBuilder = buildRequest(options, 0);
        } else {
            requestBuilder = buildRequest(options, 2);
        }

        // Null when no RequestManager could be obtained, for example when the host activity no
        // longer exists.
        if (requestBuilder == null) return;

        View target = options.getTargetView();
        // A null target view leaves the built request unstarted.
        if (target == null) return;

        if (target instanceof ImageView) {
            requestBuilder.into((ImageView) options.getTargetView());
        } else {
            // Other views receive the Drawable through a SimpleTarget that sets it as the
            // background. Without an override size, SimpleTarget's default size asks Glide for the
            // image at its original dimensions.
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    showDrawable(resource, transition);
                }

                public void showDrawable(Drawable drawable, Transition<? super Drawable> transition) {
                    // The transition argument is not used, so the background is swapped without
                    // animation.
                    target.setBackgroundDrawable(drawable);
                }
            });
        }
    }

    @Override
    public void preload(ImageLoaderOptions options) {
        // Uses the drawable decoder, as a non-circle display does; preload() fetches into Glide's
        // caches without any target.
        RequestBuilder requestBuilder = buildRequest(options, 2);
        if (requestBuilder == null) return;
        requestBuilder.preload();
    }

    @Override
    public Bitmap loadBitmap(ImageLoaderOptions options) {
        RequestBuilder requestBuilder = buildRequest(options, 0);
        if (requestBuilder == null) return null;
        // submit() without a size requests the original dimensions unless buildRequest applied an
        // override; get() then blocks the calling thread until the load finishes.
        FutureTarget<Bitmap> futureTarget = requestBuilder.submit();
        Bitmap bitmap = null;
        try {
            // Interruption or a failed load is printed and leaves bitmap null, so callers must
            // handle a null result.
            bitmap = futureTarget.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void pauseRequests(Context ctx) {
        RequestManager requestManager = getRequestManager(ctx);
        // The isPaused check makes a repeated pause a no-op; a null manager means the context's
        // activity is gone.
        if (requestManager == null || requestManager.isPaused()) return;
        requestManager.pauseRequests();
    }

    @Override
    public void resumeRequests(Context ctx) {
        RequestManager requestManager = getRequestManager(ctx);
        // Only a paused manager is resumed, mirroring pauseRequests.
        if (requestManager == null || !requestManager.isPaused()) return;
        requestManager.resumeRequests();
    }

    @Override
    public void clearMemory(Context ctx) {
        // Clears Glide's in-memory caches for the whole app, not just for this context.
        Glide.get(ctx).clearMemory();
    }

    /**
     * Applies options in a fixed order: center-crop, memory-cache skip, placeholders, corner
     * radius, custom transformation, circle crop, size override, preload blur, transition,
     * progress and report listeners. The CornerType branch comes last and replaces the earlier
     * placeholders and transformations. Because transform() and transforms() replace any prior
     * Bitmap transformation, the later steps use addTransform to chain onto the existing one.
     */
    private RequestBuilder buildRequest(ImageLoaderOptions options, int loadType) {
        RequestBuilder requestBuilder = createRequestBuilder(options, loadType);
        if (requestBuilder == null) {
            return null;
        }

        RequestOptions requestOptions = new RequestOptions();
        if (options.isCenterCrop()) {
            requestOptions = requestOptions.centerCrop();
        }
        requestOptions = requestOptions.skipMemoryCache(options.isSkipMemoryCache());

        View view = options.getTargetView();
        // Placeholders are applied here only when the view and its LayoutParams exist; a view
        // without params gets no placeholder or error image from this block.
        ViewGroup.LayoutParams layoutParams = view == null ? null : view.getLayoutParams();
        if (view != null && layoutParams != null) {
            // Both axes must be non-wrap for this branch; for example width 100 with height
            // WRAP_CONTENT falls to the else-if below.
            if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                requestOptions = applyPlaceholders(requestOptions, options);
            } else if (!ImageLoaderUtils.isColorResource(view.getContext(), options.getPlaceholderRes())) {
                // 宽高为 wrap_content 时不使用颜色占位图
                requestOptions = applyPlaceholders(requestOptions, options);
            }
        }

        // getCornerRadius() is the corner radius in pixels whenever it is positive.
        if (options.getCornerRadius() > 0) {
            // Matches the crop to the ImageView's scale type before rounding, so the rounded
            // corners sit on the image as it is shown. CENTER and CENTER_CROP crop to the view,
            // FIT_CENTER and CENTER_INSIDE fit inside it, and other scale types or non-ImageView
            // targets round the decoded image as it is. These calls replace the centerCrop set
            // above.
            if (options.getTargetView() instanceof ImageView) {
                ImageView imageView = (ImageView) options.getTargetView();
                if (imageView.getScaleType() == CENTER || imageView.getScaleType() == CENTER_CROP) {
                    requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(options.getCornerRadius()));
                } else if (imageView.getScaleType() == FIT_CENTER || imageView.getScaleType() == CENTER_INSIDE) {
                    requestOptions = requestOptions.transforms(new FitCenter(), new RoundedCorners(options.getCornerRadius()));
                } else {
                    requestOptions = requestOptions.transform(new RoundedCorners(options.getCornerRadius()));
                }
            } else {
                requestOptions = requestOptions.transform(new RoundedCorners(options.getCornerRadius()));
            }
        }

        if (options.getTransformation() != null) {
            // addTransform chains the custom transformation after any crop or rounding already
            // set, instead of replacing it.
            requestOptions = addTransform(requestOptions, options.getTransformation());
        }

        // isCircleCrop() selects a circular crop. A zero getBorderWidth() means a plain
        // circle, anything else the bordered variant.
        if (options.isCircleCrop()) {
            if (options.getBorderWidth() == 0) {
                requestOptions = addTransform(requestOptions, new CircleCrop());
            } else {
                requestOptions = addTransform(requestOptions, new CircleCropBorder(options.getBorderWidth(), options.getBorderColor()));
            }
        }

        // Both sides must be positive; a single positive dimension is ignored, and Glide sizes the
        // image from the target instead.
        if (options.getWidth() > 0 && options.getHeight() > 0) {
            requestOptions = requestOptions.override(options.getWidth(), options.getHeight());
        }

        if (options.isPreload()) {
            // Preload mode appends a blur after every transformation added so far.
            requestOptions = addTransform(requestOptions, new BlurTransformation(10, 10));
        }

        TransitionOptions transitionOptions;
        if (options.isAnimated()) {
            // Cross-fade needs the options class that matches the decoded type:
            // BitmapTransitionOptions for type 0, DrawableTransitionOptions otherwise.
            transitionOptions = loadType == 0 ? BitmapTransitionOptions.withCrossFade() : withCrossFade();
        } else {
            transitionOptions = new DrawableTransitionOptions().dontTransition();
        }

        // Registered before the request starts so ProgressInterceptor can report download progress
        // for this URL; the listener built next unregisters it when the load ends.
        attachProgressListener(options);

        RequestListener requestListener = createRequestListener(options);

        // A non-null CornerType rounds only the chosen corners. It replaces the placeholder and
        // error set earlier and adds thumbnail and error requests that show rounded placeholder
        // resources while the image loads or after it fails. This branch requires the target to be
        // an ImageView, because it casts it.
        CornerType cornerType = options.getCornerType();
        if (cornerType == null) {
            requestBuilder = requestBuilder.apply(requestOptions)
                    .transition(transitionOptions)
                    .listener(requestListener);
        } else {

            // The radius defaults to 10 px when getCornerRadius() is not positive.
            int radius = options.getCornerRadius() > 0 ? options.getCornerRadius() : 10;
            // The same transformation instance rounds the main image and both thumbnail requests,
            // so their corners match.
            RoundCornersTransformation transformation = new RoundCornersTransformation(radius, 0, options.getCornerType());

            int placeholderRes = options.getPlaceholderRes();
            int errorRes = options.getErrorRes();

            // Color resources become a GradientDrawable with the same rounded corners, resolved
            // against App.get() rather than the options' context. Image resources are passed by ID
            // and are rounded by the thumbnail and error requests below.
            if (ImageLoaderUtils.isColorResource(App.get(), placeholderRes)) {
                requestOptions = requestOptions.placeholder(createCornerDrawable(placeholderRes, radius, cornerType));
            } else {
                requestOptions = requestOptions.placeholder(placeholderRes);
            }
            if (ImageLoaderUtils.isColorResource(App.get(), errorRes)) {
                requestOptions = requestOptions.error(createCornerDrawable(errorRes, radius, cornerType));
            } else {
                requestOptions = requestOptions.error(errorRes);
            }

            ImageView imageView = (ImageView) options.getTargetView();
            // Unlike the corner-radius block above, scale types not listed here fall back to
            // CenterCrop.
            if (imageView.getScaleType() == CENTER || imageView.getScaleType() == CENTER_CROP) {
                requestOptions = requestOptions.transforms(new CenterCrop(), transformation);
            } else if (imageView.getScaleType() == FIT_CENTER || imageView.getScaleType() == CENTER_INSIDE) {
                requestOptions = requestOptions.transforms(new FitCenter(), transformation);
            } else {
                requestOptions = requestOptions.transforms(new CenterCrop(), transformation);
            }
            // thumbnail() shows the rounded placeholder while the main image loads, and error()
            // runs the rounded error-resource request if the main load fails. Both are built with
            // Glide.with(options.getContext()), independent of the fragment-bound manager used for
            // the main request.
            requestBuilder = requestBuilder.apply(requestOptions)
                    .transition(transitionOptions)
                    .thumbnail(buildThumbnailRequest(options.getContext(), transformation, placeholderRes, radius))
                    .error(buildThumbnailRequest(options.getContext(), transformation, errorRes, radius))
                    .listener(requestListener);
        }
        return requestBuilder;
    }

    /**
     * Reads the Bitmap transformation already stored in the options. If one is present, both are
     * combined with transforms(), which applies them in order; otherwise the new one is simply
     * set. Example: centerCrop followed by addTransform(CircleCrop) crops the image and then
     * circles it.
     */
    @SuppressWarnings("unchecked")
    private RequestOptions addTransform(RequestOptions requestOptions, Transformation<Bitmap> transformation) {
        Transformation<Bitmap> current = (Transformation<Bitmap>) requestOptions.getTransformations().get(Bitmap.class);
        if (current == null) {
            return requestOptions.transform(transformation);
        }
        return requestOptions.transforms(current, transformation);
    }

    /**
     * Loads the resource ID as a Drawable, center-cropped and then corner-rounded with the shared
     * transformation.
     */
    private RequestBuilder<Drawable> buildThumbnailRequest(Context context, RoundCornersTransformation transformation, @DrawableRes int placeholderRes, int cornerRadius) {
        return Glide.with(context)
                .asDrawable()
                .load(placeholderRes)
                .apply(new RequestOptions()
                        .centerCrop()
                        .transform(transformation));
    }

    /**
     * Builds a solid rounded rectangle in the resource's color. The radius is kept only on the
     * corners the CornerType names and the rest are zeroed; a CornerType value not listed here
     * gives square corners. Example: radius 12 with TOP_LEFT yields radii {12,12,0,0,0,0,0,0}.
     */
    private Drawable createCornerDrawable(int placeholderRes, int radius, CornerType cornerType) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(App.get(), placeholderRes));
        
        int topLeftRadius = radius;
        int topRightRadius = radius;
        int bottomLeftRadius = radius;
        int bottomRightRadius = radius;
        
        if (cornerType == CornerType.ALL) {
            // 四个角都保留圆角
        } else if (cornerType == CornerType.LEFT) {
            topRightRadius = 0;
            bottomRightRadius = 0;
        } else if (cornerType == CornerType.RIGHT) {
            topLeftRadius = 0;
            bottomLeftRadius = 0;
        } else if (cornerType == CornerType.TOP_LEFT) {
            topRightRadius = 0;
            bottomRightRadius = 0;
            bottomLeftRadius = 0;
        } else if (cornerType == CornerType.BOTTOM_LEFT) {
            topLeftRadius = 0;
            topRightRadius = 0;
            bottomRightRadius = 0;
        } else if (cornerType == CornerType.TOP_RIGHT) {
            topLeftRadius = 0;
            bottomLeftRadius = 0;
            bottomRightRadius = 0;
        } else if (cornerType == CornerType.BOTTOM_RIGHT) {
            topLeftRadius = 0;
            bottomLeftRadius = 0;
            topRightRadius = 0;
        } else {
            topLeftRadius = 0;
            topRightRadius = 0;
            bottomLeftRadius = 0;
            bottomRightRadius = 0;
        }

        // GradientDrawable expects x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so each radius appears twice.
        drawable.setCornerRadii(new float[] {
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius});

        return drawable;
    }

    /**
     * Circle and rounded requests get placeholder and error drawables shaped in advance, since
     * Glide does not run the request's transformations on placeholders. Plain requests pass the
     * resource IDs straight to Glide.
     */
    private RequestOptions applyPlaceholders(RequestOptions requestOptions, ImageLoaderOptions imageOptions) {
        if (imageOptions.isCircleCrop() || imageOptions.getCornerRadius() > 0) {
            Resources resources = imageOptions.getContext().getResources();
            return requestOptions
                    .placeholder(loadPlaceholder(resources, imageOptions.getPlaceholderRes(), imageOptions))
                    .error(loadPlaceholder(resources, imageOptions.getErrorRes(), imageOptions));
        } else {
            return requestOptions
                    .placeholder(imageOptions.getPlaceholderRes())
                    .error(imageOptions.getErrorRes());
        }
    }

    /**
     * Color resources become a GradientDrawable with one radius for all corners: the corner radius
     * if it is positive, otherwise half the smaller requested size for circles. Example: width 80
     * and height 60 with circle crop give radius 30; with no requested size the radius is 0.
     */
    private Drawable loadPlaceholder(Resources resources, int resId, ImageLoaderOptions options) {
        if (ImageLoaderUtils.isColorResource(options.getContext(), resId)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(resources.getColor(resId));

            int radius = 0;
            if (options.getCornerRadius() > 0) {
                radius = options.getCornerRadius();
            } else if (options.isCircleCrop()) {
                radius = Math.min(options.getWidth(), options.getHeight()) / 2;
            }
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            return gradientDrawable;
        } else {
            // Other resources are decoded at reduced size and wrapped in a RoundedBitmapDrawable.
            // When both a radius and a circle crop apply, setCircular runs last.
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, decodeSampledBitmap(resources, resId));
            if (options.getCornerRadius() > 0) {
                drawable.setCornerRadius(options.getCornerRadius());
            }
            if (options.isCircleCrop()) {
                drawable.setCircular(true);
            }
            return drawable;
        }
    }

    /**
     * Decodes the resource with inSampleSize 2, so each side is roughly halved in RGB_565 at 2
     * bytes per pixel; for example a 400x300 source comes out at about 200x150. The first pass
     * with inJustDecodeBounds only fills the bounds fields of options.
     */
    private Bitmap decodeSampledBitmap(Resources resources, @DrawableRes int drawableRes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, drawableRes, options);
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, drawableRes, options);
    }

    /**
     * Picks the decode type from loadType, with unknown codes falling back to drawable, and
     * attaches the model from the options.
     */
    private RequestBuilder createRequestBuilder(ImageLoaderOptions options, int loadType) {
        Context context = null;
        if (options.getContext() != null) {
            context = options.getContext();
        }
        if (context == null && options.getFragment() != null) {
            context = options.getFragment().getContext();
        }
        // The manager decides which lifecycle the request is bound to; a null manager (activity
        // gone, or neither fragment nor context) aborts the whole request.
        RequestManager requestManager = getRequestManagerFromOptions(options);
        if (requestManager == null) {
            return null;
        }
        RequestBuilder builder = null;
        if (loadType == 2) {
            builder = requestManager.asDrawable();
        } else if (loadType == 1) {
            builder = requestManager.asFile();
        } else if (loadType == 0) {
            builder = requestManager.asBitmap();
        } else if (loadType == 3) {
            builder = requestManager.asGif();
        } else {
            builder = requestManager.asDrawable();
        }
        // Only the first available source is used, in this order: non-empty URL, nonzero resource
        // ID, existing file, URI, else an empty string. For example, with both a URL and a
        // resource ID set, the URL wins.
        if (!TextUtils.isEmpty(options.getUrl())) {
            return builder.load(options.getUrl());
        } else if (options.getResourceId() != 0) {
            return builder.load(options.getResourceId());
        } else if (options.getFile() != null && options.getFile().exists()) {
            return builder.load(options.getFile());
        } else if (options.getUri() != null) {
            return builder.load(options.getUri());
        } else {
            return builder.load("");
        }
    }

    /**
     * Prefers the fragment so requests follow its lifecycle, but only while its activity exists;
     * otherwise falls back to the context.
     */
    private RequestManager getRequestManagerFromOptions(ImageLoaderOptions options) {
        Fragment fragment = options.getFragment();
        RequestManager requestManager = null;
        if (fragment != null && ActivityUtil.checkActivityExist(fragment.getActivity())) {
            requestManager = Glide.with(fragment);
        } else {
            Context context = options.getContext();
            if (context != null) {
                requestManager = getRequestManager(context);
            }
        }
        return requestManager;
    }

    /**
     * Returns null for an activity, or a ContextWrapper whose base context is an activity, that
     * ActivityUtil reports as gone. Only one wrapper level is unwrapped, and any other context
     * goes to Glide.with.
     */
    private RequestManager getRequestManager(Context context) {
        if (context != null) {
            if ((context instanceof FragmentActivity || context instanceof Activity) && !ActivityUtil.checkActivityExist((Activity) context)) {
                return null;
            }
            if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity && !ActivityUtil.checkActivityExist((Activity) baseContext)) {
                    return null;
                }
            }
            return Glide.with(context);
        }
        return null;
    }

    /**
     * Only loads with a non-empty URL get progress callbacks; resource, file and URI loads do not.
     */
    private void attachProgressListener(ImageLoaderOptions options) {
        // 加载进度
        String url = options.getUrl();
        ProgressListener progressListener = options.getProgressListener();
        if (progressListener != null && !TextUtils.isEmpty(url)) {
            ProgressInterceptor.registerListener(url, progressListener);
        }
    }

    private boolean isActivityDestroyed(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * Both callbacks notify the caller's LoadListener, unregister the URL's progress listener,
     * take the ImageLoadInformation record for the URL, mark it, report it with type 11 and remove
     * it. Returning false lets Glide go on to set the result or error drawable on the target.
     */
    private RequestListener createRequestListener(final ImageLoaderOptions options) {
        final String url = options.getUrl();
        // 上报加载信息
        return new RequestListener() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // A null exception still yields a message, which is passed to the listener and
                // stored as the report source.
                String message = e == null ? "load failed" : e.getMessage();
                if (e != null) e.printStackTrace();

                if (options.getLoadListener() != null) {
                    options.getLoadListener().onLoadFailed(message);
                }
                // 图片加载结束：取消监听器
                if (!TextUtils.isEmpty(url)) {
                    ProgressInterceptor.unregisterListener(url);
                }
                // 发送上报数据
                ImageLoadInformation info = ProgressInterceptor.getInformation(url);
                // Failures are always reported: when no record exists, a minimal one is made with
                // start time 0 and scene "0". The position id "0" marks a failure and "1" a
                // success.
                if (info == null) {
                    info = new ImageLoadInformation()
                            .setUrl(url)
                            .setStartTime(0L)
                            .setSceneId("0");
                }
                info.setPositionId("0");
                info.setSource(message);

                ProgressInterceptor.removeInformation(url);

                // When page tagging is on, the report is tagged with the activity and fragment
                // chain that hosts the target view.
                if (ImageReport.pageTagEnabled) {
                    // 加载失败
                    reportTarget(target, info);
                }
                ImageReport.report(info.setType(11));
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    if (options.getBorderColor() > 0) {
                        gifDrawable.setLoopCount(options.getBorderColor());
                    }
                }
                if (options.getLoadListener() != null) {
                    options.getLoadListener().onLoadFinished();
                }

                // 图片加载完成：取消监听器
                if (!TextUtils.isEmpty(url)) {
                    ProgressInterceptor.unregisterListener(url);
                }
                // 发送上报数据
                ImageLoadInformation info = ProgressInterceptor.getInformation(url);
                // A success is reported only when a record exists for the URL.
                if (info != null) {
                    // Size comes from a Bitmap directly or from a BitmapDrawable's minimum size;
                    // other drawables, such as GIFs, leave width and height unset.
                    if (resource instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) resource;
                        if (bitmap != null) {
                            info.setWidth(bitmap.getWidth()).setHeight(bitmap.getHeight());
                        }
                    } else if (resource instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                        info.setWidth(bitmapDrawable.getMinimumWidth()).setHeight(bitmapDrawable.getMinimumHeight());
                    }
                    info.setPositionId("1");

                    if (ImageReport.pageTagEnabled) {
                        // 加载成功
                        reportTarget(target, info);
                    }
                    ImageReport.report(info.setType(11));
                }
                // Removal happens whether or not a record existed.
                ProgressInterceptor.removeInformation(url);
                return false;
            }
        };
    }

    /**
     * Builds a tag such as HostActivity.OuterFragment.InnerFragment: the activity's simple class
     * name, then each fragment from the outermost to the innermost one whose root view contains
     * the target. Only ViewTargets inside a FragmentActivity are tagged; all others leave the tag
     * unset.
     */
    private void reportTarget(Target target, ImageLoadInformation info) {
        if (target == null || info == null) return;
        if (!(target instanceof ViewTarget)) return;
        View view = ((ViewTarget) target).getView();
        if (view == null) return;
        Activity activity = findActivityFromView(view);
        if (!(activity instanceof FragmentActivity)) return;
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        Fragment fragment = findFragmentForView(view, fragmentActivity);
        StringBuilder sb = new StringBuilder();
        // Walks up through the parent fragments and inserts each name at the front, so the
        // outermost ends up first; the self-parent check stops the loop.
        while (fragment != null) {
            sb.insert(0, fragment.getClass().getSimpleName());
            sb.insert(0, ".");
            Fragment fragmentFather = fragment.getParentFragment();
            if (fragmentFather == fragment) {
                fragment = null;
            } else {
                fragment = fragmentFather;
            }
        }
        sb.insert(0, fragmentActivity.getClass().getSimpleName());
        info.setTag(sb.toString());
    }

    /**
     * Tries the view's own context first, then climbs the parent chain, since a view may carry a
     * context that does not lead to an activity.
     */
    private Activity findActivityFromView(View view) {
        if (view == null) return null;
        Activity result = findActivityFromContext(view.getContext());
        if (result == null) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                result = findActivityFromView((View) parent);
            }
        }
        return result;
    }

    /**
     * Recurses through wrapper base contexts until an Activity or a non-wrapper context is
     * reached; returns null when none is found.
     */
    private Activity findActivityFromContext(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivityFromContext(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Maps every fragment's root view, including nested child fragments, to its fragment. It then
     * walks up from the view until it reaches a mapped view, so the innermost enclosing fragment
     * wins. Returns null if the content view or a non-View parent is reached first.
     */
    @Nullable
    private Fragment findFragmentForView(View view, FragmentActivity activity) {
        if (view == null || activity == null) return null;
        ArrayMap<View, Fragment> tempFragmentMap = new ArrayMap<>();

        tempFragmentMap.clear();
        collectFragments(activity.getSupportFragmentManager().getFragments(), tempFragmentMap);

        View contentView = activity.findViewById(android.R.id.content);
        Fragment fragment = null;
        View targetView = view;
        // View does not override equals, so this compares identity and stops exactly at the
        // android.R.id.content view.
        while (!targetView.equals(contentView)) {
            if ((fragment = tempFragmentMap.get(targetView)) != null) {
                break;
            }
            if (targetView.getParent() instanceof View) {
                targetView = (View) targetView.getParent();
            } else {
                break;
            }
        }
        tempFragmentMap.clear();
        return fragment;
    }

    /**
     * Depth-first over a fragment list and every child fragment manager; a fragment without a view
     * is skipped along with its children.
     */
    private static void collectFragments(@Nullable Collection<Fragment> fragments, Map<View, Fragment> temp) {
        if (fragments == null) return;
        for (Fragment fragment : fragments) {
            if (fragment == null || fragment.getView() == null) continue;
            temp.put(fragment.getView(), fragment);
            collectFragments(fragment.getChildFragmentManager().getFragments(), temp);
        }
    }
}
