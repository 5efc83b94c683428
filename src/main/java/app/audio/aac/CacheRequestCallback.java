/*
 * Stores the settings of one image request so it can be repeated. onSuccess only forwards to the
 * caller's callback. onError rebuilds the request through the service for the same view, uri,
 * size, mode and options, then starts it with the same callback, transform and requestIndex. A
 * cache miss therefore never reaches the caller as an error; the caller's callback reports the
 * outcome of the second request instead.
 */
package app.audio.aac;

import android.net.Uri;
import android.util.Pair;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import live.hatch.service.IImageLoadService;

import rx.functions.Func1;

/**
 * Follows the cache-only request of startCacheRequest: a hit reports success, a miss loads the
 * same image from the network into the view, keeping what the view shows meanwhile.
 */
public final class CacheRequestCallback implements Callback {
    public final PicassoImageLoadService service;
    public final Uri uri;
    public final Pair<Integer, Integer> size;
    public final IImageLoadService.RequestOptions options;
    public final Callback callback;
    public final ImageView view;
    public final IImageLoadService.Mode mode;
    public final Func1<RequestCreator, RequestCreator> additionalTransform;
    public final int requestIndex;

    public CacheRequestCallback(PicassoImageLoadService service, Uri uri, Pair<Integer, Integer> size,
                                IImageLoadService.RequestOptions options, Callback callback, ImageView view,
                                IImageLoadService.Mode mode, String imageTag,
                                Func1<RequestCreator, RequestCreator> additionalTransform, int requestIndex) {
        this.service = service;
        this.uri = uri;
        this.size = size;
        this.options = options;
        this.callback = callback;
        this.view = view;
        this.mode = mode;
        this.additionalTransform = additionalTransform;
        this.requestIndex = requestIndex;
    }

    @Override
    public void onSuccess() {
        // The callback may be null; a cache hit then ends without any notice.
        if (callback != null) callback.onSuccess();
    }

    @Override
    public void onError(Exception e) {
        // size must be non-null with both parts set, because they are unboxed here to give the
        // target width and height.
        RequestCreator request = service.buildTransformed(view.getContext(), size.first, size.second, uri, mode, 0, false, options);
        // The caller's callback is passed to this second request, so its onSuccess or onError
        // describes the second attempt, not the cache miss.
        service.applyRequest(request, view, uri, mode, 0, true, callback, additionalTransform, requestIndex);
    }
}
