/*
 * Loads remote images into Android views through Picasso, turning each URI into a sized
 * image-server URL that carries width, height, mode, quality and optional recolor and format
 * parameters. The main path is loadTransformedSized: it reads per-view tags (URI, mode, version,
 * request index) to skip repeat loads and cancel stale ones, resolves a target size from
 * arguments, the measured view or static size tags, then hands off to ImageLoadCallback. Most
 * other public load methods are thin wrappers that fill in defaults and funnel into that path. The
 * view tags are the shared state: setDrawable, applyPlaceholder and the null-URI branch reset them
 * so later loads start fresh. loadFallback shows a decoded inline preview, reusing bitmaps from a
 * small size-keyed cache, and blurs it after a short delay unless the real image has already
 * arrived.
 */
package app.audio.aac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayInputStream;

import app.core.base.R;
import app.view.measure.LinkHelper;
import app.view.measure.ViewMeasurer;
import app.model.PreviewSource;
import app.model.Size;
import app.util.RxUtils;
import app.drawable.ImageUtil;
import app.drawable.LoadResultSource;
import app.drawable.ObserverBitmapTarget;
import app.drawable.TintedBackdropDrawable;
import app.drawable.ViewBackgroundTarget;

import live.hatch.data.ContentReference;
import live.hatch.service.IImageLoadService;
import live.hatch.util.image.FitTransformation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subjects.PublishSubject;

public class PicassoImageLoadService implements IImageLoadService {

    public static final String TAG = "ImageLoadService";
    /**
     * Used by buildImageUrl whenever the caller passes quality 0.
     */
    public static final int DEFAULT_QUALITY = 45;

    /**
     * Radius passed to the delayed preview blur in loadFallback.
     */
    public static final float BLUR_RADIUS = 25;
    public static final float SMALL_BLUR_RADIUS = 15;
    /**
     * Delay before loadFallback blurs its preview, which gives a fast real load a chance to finish
     * first.
     */
    public static final long LOAD_DELAY_MS = 30;
    public static final boolean ENABLE_CACHE = true;
    public static final boolean USE_FALLBACK = false;
    public static final int DEFAULT_SIZE = 40;

    /**
     * Holds at most five reusable bitmaps keyed by (width, height); entries are removed while in
     * use, so one bitmap is never handed to two users at once.
     */
    public final LruCache<Pair<Integer, Integer>, Bitmap> bitmapCache = new LruCache<>(5);

    /**
     * Shared paint for the fallback FitTransformation; smoothing flags reduce jagged edges when
     * the preview is scaled up.
     */
    public final Paint paint = new Paint();
    {
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    /**
     * Tags the view as the owner of this request before building it, so applyRequest and later
     * loads can compare against these values.
     */
    public void startCacheRequest(@NotNull ImageView view, @NotNull Uri uri, @NotNull Mode mode, int version,
                                  int requestIndex, @Nullable String imageTag, @Nullable RequestOptions options,
                                  @Nullable Callback callback, @Nullable Func1<RequestCreator, RequestCreator> additionalTransform,
                                  int placeholderResource, boolean noPlaceholder, Pair<Integer, Integer> size) {
        view.setTag(R.id.tag_image_uri, uri);
        view.setTag(R.id.tag_image_mode, mode);
        view.setTag(R.id.tag_image_version, version);
        view.setTag(R.id.tag_request_index, requestIndex);

        // Quality 0 means the default quality, and fit is false here because applyRequest applies
        // the fit mode itself.
        RequestCreator cacheRequest = buildTransformed(view.getContext(), size.first, size.second, uri, mode, 0, false, options);
        // Only serve this request from the local cache
        NetworkPolicy policy = NetworkPolicy.OFFLINE;
        if (policy == null) {
            throw new IllegalArgumentException("Network policy cannot be null.");
        }
        cacheRequest.networkPolicy(policy);
        cacheRequest.noFade();
        // Carries every argument needed to continue once the offline-only attempt reports its
        // result.
        CacheRequestCallback cacheCallback = new CacheRequestCallback(this, uri, size, options, callback, view, mode,
                imageTag, additionalTransform, requestIndex);

        applyRequest(cacheRequest, view, uri, mode, placeholderResource, noPlaceholder, cacheCallback, additionalTransform, requestIndex);
    }

    /**
     * Runs the final configuration steps on a built request and starts it into the view; a request
     * whose index is older than the view's current index is dropped.
     */
    void applyRequest(@NotNull RequestCreator request, @NotNull ImageView view, @NotNull Uri uri, @NotNull Mode mode,
                              int placeholderResource, boolean noPlaceholder, @Nullable Callback callback,
                              @Nullable Func1<RequestCreator, RequestCreator> additionalTransform,
                              int requestIndex) {
        Integer tag = (Integer) view.getTag(R.id.tag_request_index);
        // A newer request has been issued for this view, so this one is skipped
        if (tag != null && tag > requestIndex) {
            // The callback still receives onSuccess, so anything waiting on it completes instead
            // of hanging.
            if (callback != null) callback.onSuccess();
            return;
        }

        request = applyFitMode(mode, request);

        // Applied after the fit mode, so the transform can override or extend the fit settings.
        if (additionalTransform != null) {
            request = additionalTransform.call(request);
        }
        // noPlaceholder takes priority; a zero resource with placeholders allowed leaves Picasso's
        // default behaviour.
        if (noPlaceholder) {
            request.noPlaceholder();
        } else if (placeholderResource != 0) {
            request.placeholder(placeholderResource);
        }

        request.into(view, callback);
    }

    @Override
    public Observable<?> loadContentReference(@NotNull ImageView view, @Nullable ContentReference reference, @NotNull Mode fitMode,
                                                  int placeholder, @Nullable RequestOptions options) {
        // Without known dimensions there is no aspect ratio, so the load falls back to whatever
        // size the view or its static size tags give.
        Size size = reference == null ? null : reference.getDimensions();

        if (size == null) {
            return loadSourceSized(view, reference, fitMode, placeholder);
        }

        // Waits for the first measured height only; later height changes do not trigger another
        // load.
        return ViewMeasurer.heightChanges(view)
                .take(1)
                .switchMap((height) -> {
                    // Width keeps the reference's aspect ratio, e.g. a 1600x900 reference at
                    // height 300 gives 1600*300/900 = 533 after integer division; the reference
                    // height must be nonzero.
                    int width = size.getWidth() * height / size.getHeight();
                    // Writing the computed width back into the layout params makes the view match
                    // the image shape.
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = width;
                    view.setLayoutParams(params);
                    return loadFromTarget(view, reference, fitMode, placeholder, options, width, height);
                });
    }

    @Override
    public Observable<?> loadReferenceWithOptions(@NotNull ImageView view, @Nullable ContentReference reference, @NotNull Mode fitMode,
                                                     int placeholder, @Nullable RequestOptions options) {
        // Same fallback as loadContentReference, but the request options are kept.
        Size size = reference == null ? null : reference.getDimensions();

        if (size == null) {
            return loadSourceSizedWithOptions(view, reference, fitMode, placeholder, options);
        }

        // Width-driven mirror of loadContentReference: the measured width is fixed and the height
        // is derived.
        return ViewMeasurer.widthChanges(view)
                .take(1)
                .switchMap((width) -> {
                    // For an 800x600 reference at width 400 this gives 600*400/800 = 300.
                    int height = size.getHeight() * width / size.getWidth();
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = height;
                    view.setLayoutParams(params);
                    return loadFromTarget(view, reference, fitMode, placeholder, options, width, height);
                });
    }

    /**
     * Converts the source's URL string to a Uri and uses the preview string as the image tag; a
     * null source yields a null Uri, which clears the view.
     */
    private Observable<?> loadFromTarget(@NotNull ImageView view, @Nullable PreviewSource source, @NotNull Mode fitMode, int placeholder,
                                         @Nullable RequestOptions options, int width, int height) {
        Uri uri;
        String preview;
        if (source != null) {
            uri = LinkHelper.Companion.toUri(source.getUrl());
            preview = source.getPreview();
        } else {
            uri = null;
            preview = null;
        }
        // No callback and version 0, so a repeat call with the same URI and mode is treated as
        // already loaded.
        return loadTransformedSized(view, uri, fitMode, placeholder, false, null, 0, null, options, preview, width, height);
    }

    @Override
    public Observable<?> loadSourceSizedWithOptions(@NotNull ImageView view, @Nullable PreviewSource source, @NotNull Mode fitMode, int placeholder,
                                         @Nullable RequestOptions options) {
        // Passing 0 for both sizes makes loadTransformedSized resolve the size from the view or
        // its static size tags.
        return loadFromTarget(view, source, fitMode, placeholder, options, 0, 0);
    }

    @Override
    public Observable<RequestCreator> loadUriForView(@NotNull View view, @Nullable Uri uri, @NotNull Mode fitMode, boolean fit) {
        // Emits a freshly built request on every size emission; the caller decides how to start
        // each one.
        return ViewMeasurer.sizeChanges(view)
                .map((size) -> buildTransformed(view.getContext(), size.first, size.second, uri, fitMode, 0, fit, null));
    }

    @Override
    public Observable<?> preloadIntoView(@NotNull View view, @Nullable Uri uri, @NotNull Mode fitMode) {
        // For each size emission, starts a load into the view's background and emits only a marker
        // value.
        return ViewMeasurer.sizeChanges(view).map((size) -> {
            ViewBackgroundTarget target = new ViewBackgroundTarget(view);
            // The extra FitTransformation crops to the view's current size, centred, filling the
            // whole area.
            buildTransformed(view.getContext(), size.first, size.second, uri, fitMode, 0, false, null)
                    .transform(new FitTransformation(view.getWidth(), view.getHeight(),
                            FitTransformation.HorizontalCropType.CENTER, FitTransformation.VerticalCropType.CENTER,
                            FitTransformation.FitType.FILL)).into(target);
            return RxUtils.NO_VALUE;
        });
    }

    /**
     * Fit modes other than the two handled are logged and the request is returned without fit or
     * crop settings.
     */
    private RequestCreator applyFitMode(@NotNull Mode mode, RequestCreator request) {
        switch (mode) {
            case FIT_CENTER:
                request.fit();
                request.centerInside();
                break;
            case FILL_CENTER:
                request.fit();
                request.centerCrop();
                break;
            default:
                Log.e(TAG, "Unknown fit mode: " + mode);
        }
        return request;
    }

    @Override
    public Observable<?> loadUriNoRecolor(@NotNull ImageView view, @Nullable Uri uri, @NotNull Mode fitMode, int placeholder, boolean noPlaceholder) {
        return loadUriWithTag(view, uri, fitMode, placeholder, noPlaceholder, null);
    }

    @Override
    public Observable<?> loadUriWithTag(@NotNull ImageView view, @Nullable Uri uri, @NotNull Mode fitMode, int placeholderResource,
                                        boolean noPlaceholder, @Nullable String imageTag) {
        LoadResultSource result = new LoadResultSource();
        // The LoadResultSource acts as the Picasso callback, and the returned stream switches to
        // its result once the load has been set up.
        return loadTransformed(view, uri, fitMode, placeholderResource, noPlaceholder, result, 0, null, null, imageTag)
                .switchMap(o -> result.observeResult());
    }

    public Observable<?> loadWithDefaults(@NotNull ImageView view, @Nullable Uri uri, @NotNull Mode fitMode, int placeholderResource,
                                          boolean noPlaceholder, @Nullable Callback callback) {
        // Passes a plain callback instead of a result stream, so the returned observable only
        // marks that the load has been set up.
        return loadTransformed(view, uri, fitMode, placeholderResource, noPlaceholder, callback, 0, null, null, null);
    }

    @Override
    public Observable<?> loadTransformed(@NotNull ImageView view, @Nullable Uri uri, @NotNull Mode fitMode, int placeholderResource, boolean noPlaceholder, @Nullable Callback callback, int version, @Nullable Func1<RequestCreator, RequestCreator> additionalTransform, @Nullable RequestOptions options, String imageTag) {
        // Zero sizes defer sizing to the view.
        return loadTransformedSized(view, uri, fitMode, placeholderResource, noPlaceholder, callback, version, additionalTransform, options, imageTag, 0, 0);
    }

    @Override
    public Observable<?> loadTransformedSized(@NotNull ImageView view, @Nullable Uri uri, @NotNull Mode fitMode, int placeholderResource,
                                                boolean noPlaceholder, @Nullable Callback callback, int version,
                                                @Nullable Func1<RequestCreator, RequestCreator> additionalTransform,
                                                @Nullable RequestOptions options, String imageTag, int width, int height) {
        Uri oldUri = (Uri) view.getTag(R.id.tag_image_uri);
        Mode oldMode = (Mode) view.getTag(R.id.tag_image_mode);
        Integer oldVersion = (Integer) view.getTag(R.id.tag_image_version);
        Integer index = (Integer) view.getTag(R.id.tag_request_index);
        // Each load takes the next index after the view's current one, e.g. a missing tag gives 1
        // and a tag of 4 gives 5.
        int currentRequestIndex = (index != null ? (index + 1) : 1);
        // A null URI clears the view: any pending load is cancelled, the tags are reset, and the
        // placeholder or an empty image is shown.
        if (uri == null) {
            Picasso.get().cancelRequest(view);
            view.setTag(R.id.tag_image_uri, null);
            view.setTag(R.id.tag_image_mode, null);
            view.setTag(R.id.tag_image_version, null);
            // The index is still advanced so an older in-flight request for this view is treated
            // as stale.
            view.setTag(R.id.tag_request_index, currentRequestIndex);
            if (!noPlaceholder) {
                if (placeholderResource == 0) {
                    view.setImageDrawable(null);
                } else {
                    view.setImageResource(placeholderResource);
                }
            }
            if (callback != null) callback.onSuccess();
            return Observable.just(RxUtils.NO_VALUE);
        } else if (uri.equals(oldUri) && fitMode == oldMode && oldVersion != null && version == oldVersion && view.getDrawable() != null) {
            if (callback != null) callback.onSuccess();
            return Observable.just(RxUtils.NO_VALUE);
        } else {
            // Cancels any earlier load so it cannot overwrite the new one.
            Picasso.get().cancelRequest(view);
            // With a placeholder resource, clearing is left to the request's own placeholder.
            if (!noPlaceholder && placeholderResource == 0) {
                view.setImageDrawable(null);
            }

            Callback newCallback = new Callback() {
                @Override
                public void onSuccess() {
                    // Records which URI actually finished, which loadFallback checks before
                    // blurring its preview.
                    view.setTag(R.id.tag_loaded_image_uri, uri);
                    if (callback != null) callback.onSuccess();
                }

                @Override
                public void onError(Exception e) {
                    if (callback != null) callback.onError(e);
                }
            };
            ImageLoadCallback imageLoadCallback = new ImageLoadCallback(this, view, uri, fitMode, version,
                    currentRequestIndex, imageTag, options, newCallback, additionalTransform, placeholderResource,
                    noPlaceholder);

            // Size order of preference: explicit argument, then measured view size, then the
            // static size stored by setSize.
            if (width <= 0) {
                width = view.getWidth();
            }
            if (width <= 0) {
                Integer size = (Integer) view.getTag(R.id.tag_image_static_width);
                if (size != null) {
                    width = size;
                }
            }
            if (height <= 0) {
                height = view.getHeight();
            }
            if (height <= 0) {
                Integer size = (Integer) view.getTag(R.id.tag_image_static_height);
                if (size != null) {
                    height = size;
                }
            }

            // With a usable size the request starts right away; otherwise it waits for the view to
            // be measured.
            if (width > 0 && height > 0) {
                imageLoadCallback.call(new Pair<>(width, height));
                return Observable.just(RxUtils.NO_VALUE);
            }

            // The mapping only runs when the returned observable is subscribed and the view
            // reports a size.
            return ViewMeasurer.sizeChanges(view).map(new PairConsumer(imageLoadCallback));
        }
    }

    @Override
    public Observable<?> loadUri(@NotNull ImageView view, @Nullable Uri uri, @NotNull Mode fitMode) {
        return loadWithDefaults(view, uri, fitMode, 0, false, null);
    }

    @Override
    public Observable<?> loadUriWithSize(@NotNull ImageView view, @Nullable Uri uri, @NotNull Mode fitMode, int placeholderResource) {
        return loadUriNamed(view, uri, fitMode, placeholderResource, null);
    }

    @Override
    public Observable<?> loadUriNamed(@NotNull ImageView view, @Nullable Uri uri, @NotNull Mode fitMode, int placeholderResource,
                                   @Nullable String tag) {
        // A zero placeholder resource turns on noPlaceholder, so the previous image stays visible
        // until the new one replaces it.
        return loadTransformed(view, uri, fitMode, placeholderResource, placeholderResource == 0, null, 0,
                null, null, tag);
    }

    /**
     * Builds the sized image-server URL, e.g. "img.png?a=1" at 200x100 with quality 0 becomes
     * "img.png?a=1&width=200&height=100&mode=...&quality=45&format=jpg".
     */
    private String buildImageUrl(int width, int height, @NotNull Uri uri, @NotNull Mode mode, int quality, @Nullable RequestOptions options) {
        String imageUrl = uri.toString();
        // Uses '&' when the URL already has a query string and '?' otherwise.
        char paramChar = imageUrl.indexOf('?') >= 0 ? '&' : '?';
        if (quality == 0) {
            quality = DEFAULT_QUALITY;
        }
        imageUrl += paramChar + "width=" + width + "&height=" + height + "&mode=" + mode.getStringValue() + "&quality=" + quality;

        // JPEG conversion is on by default, including when options is null.
        boolean convertToJpg = true;

        if (options != null) {
            if (options.isEnableRecolor()) {
                imageUrl += "&recolor=" + LinkHelper.Companion.hexColor(options.getRecolor());
            }
            // Recolor is added only when enabled; the JPEG switch is read from the options either
            // way.
            convertToJpg = !options.isDisableJpgConversion();
        }

        if (convertToJpg) {
            imageUrl += "&format=jpg";
        }
        return imageUrl;
    }

    @Override
    public RequestCreator buildTransformed(Context context, int width, int height, @Nullable Uri uri, @NotNull Mode fitMode, int quality, boolean fit, @Nullable RequestOptions options) {
        // The server resizes the image to the requested size, so fit here only affects client-side
        // scaling.
        RequestCreator builder = Picasso.get().load(buildImageUrl(width, height, uri, fitMode, quality, options));
        // Modes other than FIT_CENTER and FILL_CENTER get fit alone, without a crop rule.
        if (fit) {
            builder.fit();
            switch (fitMode) {
                case FIT_CENTER:
                    builder.centerInside();
                    break;
                case FILL_CENTER:
                    builder.centerCrop();
                    break;
            }
        }
        return builder;
    }

    @Override
    public RequestCreator buildRequest(Context context, int width, int height, @Nullable Uri uri, @NotNull Mode fitMode, @Nullable RequestOptions options) {
        RequestCreator builder = Picasso.get().load(buildImageUrl(width, height, uri, fitMode, 0, options));
        // Unlike buildTransformed, the client resizes to the exact pixel size, using default
        // quality.
        builder.resize(width, height);
        return builder;
    }

    @Override
    public void preloadRequest(Context context, int width, int height, @Nullable Uri uri, @NotNull Mode fitMode, @Nullable RequestOptions options) {
        // Builds without fit, which fetch requires.
        RequestCreator builder = buildTransformed(context, width, height, uri, fitMode, 0, false, options);
        builder.priority(Picasso.Priority.LOW);
        // fetch rejects fit, and skips the request when the memory cache already holds the image.
        builder.fetch();
    }

    @Override
    public Observable<Bitmap> loadBitmap(@Nullable String url) {
        // A null URL gives a stream with a single null bitmap instead of starting a load.
        if (url == null) {
            return Observable.just(null);
        }
        PublishSubject<Bitmap> result = PublishSubject.create();
        // Connecting the replay immediately keeps a bitmap that arrives before anyone subscribes
        // and replays it to later subscribers.
        ConnectableObservable<Bitmap> replayed = result.replay();
        replayed.connect();
        ObserverBitmapTarget target = new ObserverBitmapTarget(result);
        Picasso.get().load(url).into(target);
        return replayed;
    }

    @Override
    public void setResource(@NotNull ImageView view, int res) {
        // Routes through setDrawable so the view's load tags are reset as well.
        setDrawable(view, view.getContext().getDrawable(res));
    }

    @Override
    public void setDrawable(@NotNull ImageView view, Drawable drawable) {
        view.setTag(R.id.tag_image_uri, null);
        view.setTag(R.id.tag_image_mode, null);
        view.setTag(R.id.tag_image_version, null);
        // An index of -1 makes the next load use index 0, and the cleared URI tag stops it from
        // being skipped as a repeat.
        view.setTag(R.id.tag_request_index, -1);
        Picasso.get().cancelRequest(view);
        view.setImageDrawable(drawable);
    }

    /**
     * Resets load state exactly like setDrawable, then shows a generated icon-on-colour
     * placeholder.
     */
    @Override
    public void applyPlaceholder(@NotNull ImageView view, int iconRes, int backgroundColorRes, int textColorRes) {
        view.setTag(R.id.tag_image_uri, null);
        view.setTag(R.id.tag_image_mode, null);
        view.setTag(R.id.tag_image_version, null);
        view.setTag(R.id.tag_request_index, -1);
        Picasso.get().cancelRequest(view);
        Drawable icon = view.getContext().getDrawable(iconRes);
        int backgroundColor = androidx.core.content.ContextCompat.getColor(view.getContext(), backgroundColorRes);
        int color = view.getContext().getColor(textColorRes);
        // The background and text colour resources are resolved to colour values before the
        // drawable is built.
        view.setImageDrawable(new TintedBackdropDrawable(icon, backgroundColor, color));
    }

    /**
     * Stored sizes are only read by loadTransformedSized when the view itself has not been
     * measured yet.
     */
    @Override
    public void setSize(@NotNull ImageView imageView, int width, int height) {
        imageView.setTag(R.id.tag_image_static_width, width);
        imageView.setTag(R.id.tag_image_static_height, height);
    }

    @Override
    public Observable<?> loadSource(@NotNull ImageView view, @Nullable PreviewSource source, @NotNull Mode fitMode) {
        return loadSourceWithOptions(view, source, fitMode, null);
    }

    @Override
    public Observable<?> loadSourceWithOptions(@NotNull ImageView view, @Nullable PreviewSource source, @NotNull Mode fitMode,
                                                 @Nullable RequestOptions options) {
        LoadResultSource transform = new LoadResultSource();
        Uri uri;
        String preview;
        if (source != null) {
            uri = LinkHelper.Companion.toUri(source.getUrl());
            preview = source.getPreview();
        } else {
            uri = null;
            preview = null;
        }
        // The preview string becomes the image tag, and the result is taken from the
        // LoadResultSource through SourceValueFunc.
        return loadTransformed(view, uri, fitMode, 0, false, transform, 0, null, options, preview)
                .switchMap(new SourceValueFunc(transform));
    }

    @Override
    public Observable<?> loadSourceSized(@NotNull ImageView view, @Nullable PreviewSource source, @NotNull Mode fitMode,
                                             int sizeResource) {
        return loadSourceSizedWithOptions(view, source, fitMode, sizeResource, null);
    }

    @Override
    public Observable<?> loadSourceBasic(@NotNull ImageView view, @Nullable PreviewSource source, @NotNull Mode fitMode) {
        return loadSourceSized(view, source, fitMode, 0);
    }

    @Override
    public void loadFallback(@NotNull ImageView view, @NotNull final String imageData, final Uri targetUri, final int width, final int height) {
        // imageData is expected to be Base64-encoded image bytes, which are decoded straight into
        // a bitmap.
        byte[] data = Base64.decode(imageData, Base64.DEFAULT);
        Bitmap rawImage = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
        FitTransformation transformation = new FitTransformation(width, height,
                FitTransformation.HorizontalCropType.CENTER, FitTransformation.VerticalCropType.CENTER,
                FitTransformation.FitType.FILL);
        transformation.setPaint(paint);
        Pair<Integer, Integer> key = new Pair<>(width, height);
        // Removing, not getting, hands this bitmap to this call alone; a null result leaves the
        // transformation without a reused destination.
        Bitmap destBitmap = bitmapCache.remove(key);
        transformation.setDestination(destBitmap);
        // Scales and crops the preview to fill width by height, centred.
        final Bitmap newImage = transformation.transform(rawImage);
        view.setImageDrawable(new BitmapDrawable(view.getResources(), newImage));
        // Blur the preview shortly after, unless the real image has already been loaded
        view.postDelayed(() -> {
            // This tag is set by the success callback in loadTransformedSized, so a match means
            // the real image is already showing.
            Uri loadedUri = (Uri) view.getTag(R.id.tag_loaded_image_uri);
            if (targetUri != null && targetUri.equals(loadedUri)) {
                return;
            }
            // A cached bitmap of the same size, if present, is passed to the blur for reuse.
            Bitmap prev = bitmapCache.remove(key);
            Bitmap result = ImageUtil.blurWithCache(view.getContext(), newImage, BLUR_RADIUS, prev);
            // Only mutable bitmaps are returned to the cache, since only they can be drawn into
            // again.
            if (newImage.isMutable()) {
                bitmapCache.put(key, newImage);
            }
            view.setImageDrawable(new BitmapDrawable(view.getResources(), result));
        }, LOAD_DELAY_MS);
    }
}
