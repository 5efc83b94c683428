/*
 * Defers an image cache request until an Rx stream emits. The constructor captures the loader,
 * target view, URI and the sizing and caching options, and call passes those eleven values plus
 * the emitted Pair to the loader's startCacheRequest.
 */
package app.audio.aac;

import android.net.Uri;
import android.util.Pair;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import live.hatch.service.IImageLoadService;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Forwards the emitted pair together with the captured arguments to
 * PicassoImageLoadService.startCacheRequest.
 */
public final class ImageLoadCallback implements Action1 {
    public final IImageLoadService.Mode mode;
    public final IImageLoadService.RequestOptions listener;
    public final PicassoImageLoadService loader;
    public final Callback transform;
    public final String cacheKey;
    public final int flags;
    public final boolean centerCrop;
    public final ImageView target;
    public final int reqWidth;
    public final int reqHeight;
    public final Func1 mapper;
    public final Uri uri;

    /**
     * Several parameters share a type (reqWidth, reqHeight and flags are all ints), so swapping
     * them still compiles; call forwards them in this same order.
     */
    public ImageLoadCallback(PicassoImageLoadService service, ImageView target, Uri uri,
                             IImageLoadService.Mode mode, int reqWidth, int reqHeight, String cacheKey,
                             IImageLoadService.RequestOptions listener, Callback transform, Func1 mapper,
                             int flags, boolean centerCrop) {
        this.loader = service;
        this.target = target;
        this.uri = uri;
        this.mode = mode;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.cacheKey = cacheKey;
        this.listener = listener;
        this.transform = transform;
        this.mapper = mapper;
        this.flags = flags;
        this.centerCrop = centerCrop;
    }

    @Override
    public final void call(Object result) {
        // The emitted value must be a Pair, or the cast throws ClassCastException; the same
        // captured values go out on every emission.
        this.loader.startCacheRequest(this.target, this.uri, this.mode, this.reqWidth,
                this.reqHeight, this.cacheKey, this.listener, this.transform, this.mapper,
                this.flags, this.centerCrop, (Pair) result);
    }
}
