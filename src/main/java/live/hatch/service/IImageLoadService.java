/*
 * Declares how images are loaded from URIs, PreviewSource objects and ContentReference objects
 * into ImageViews and other views, built on Picasso's RequestCreator and Callback. Most load
 * methods return an Observable for the caller to follow; buildRequest and buildTransformed instead
 * return a RequestCreator for the caller to finish. Mode carries a short string form, and
 * RequestOptions bundles the recolour and JPEG-conversion switches and is compared by value. The
 * two int constants give shared defaults for placeholder and timeout arguments.
 */
package live.hatch.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import java.util.Objects;

import live.hatch.data.ContentReference;

import app.model.PreviewSource;

import rx.Observable;
import rx.functions.Func1;

/**
 * Handles loading of online images into application views.
 */
public interface IImageLoadService {

    /**
     * Zero is never a valid Android resource id.
     */
    int DEFAULT_PLACEHOLDER_RES = 0;

    /**
     * Interface fields are implicitly public static final, so both constants are inlined into
     * callers at compile time; a changed value only reaches callers once they are recompiled.
     */
    int DEFAULT_TIMEOUT_MS = 9000;
    /**
     * Takes an explicit width and height, not a view, and returns void, so the caller gets no
     * completion signal.
     */
    void preloadRequest(Context context, int width, int height, Uri uri, IImageLoadService.Mode mode, RequestOptions options);
    Observable<?> loadUriWithSize(ImageView view, Uri uri, IImageLoadService.Mode mode, int resource);
    Observable<?> loadUri(ImageView view, Uri uri, IImageLoadService.Mode mode);
    Observable<?> preloadIntoView(View targetView, Uri uri, Mode mode);
    void loadFallback(ImageView view, String uri, Uri fallbackUri, int fallbackResource, int timeout);
    /**
     * Hands back Picasso's RequestCreator wrapped in an Observable, rather than an untyped
     * completion value.
     */
    Observable<RequestCreator> loadUriForView(View view, Uri uri, Mode mode, boolean rotateHorizontal);
    /**
     * Takes the same arguments as loadTransformed plus an explicit width and height; customizer
     * maps one RequestCreator to another, so extra Picasso settings can be chained in.
     */
    Observable<?> loadTransformedSized(ImageView view, Uri uri, IImageLoadService.Mode mode, int placeholder, boolean loadPlaceholder, Callback transform, int transformValue, Func1<RequestCreator, RequestCreator> customizer, RequestOptions options, String imageId, int width, int height);
    Observable<?> loadTransformed(ImageView view, Uri uri, IImageLoadService.Mode mode, int placeholder, boolean loadPlaceholder, Callback transform, int value, Func1<RequestCreator, RequestCreator> customizer, RequestOptions options, String imageId);

    /**
     * Like buildRequest, works from a Context and a view size rather than a view, and returns the
     * RequestCreator directly, not through an Observable.
     */
    RequestCreator buildTransformed(Context context, int viewWidth, int viewHeight, Uri targetUri, IImageLoadService.Mode mode, int transformValue, boolean loadPlaceholder, RequestOptions options);
    Observable<?> loadUriWithTag(ImageView view, Uri uri, Mode mode, int placeholder, boolean loadPlaceholder, String tag);

    RequestCreator buildRequest(Context context, int viewWidth, int viewHeight, Uri targetUri, IImageLoadService.Mode mode, RequestOptions options);

    /**
     * The public modifier is redundant here, since every interface method is public.
     */
    public Observable<?> loadSourceWithOptions(ImageView view, PreviewSource source, Mode mode, RequestOptions options);

    Observable<?> loadSourceSizedWithOptions(ImageView view, PreviewSource source, Mode mode, int size, RequestOptions options);

    public void setResource(ImageView view, int resId);
    Observable<?> loadUriNoRecolor(ImageView view, Uri uri, Mode mode, int placeholder, boolean loadPlaceholder);

    Observable<?> loadSourceBasic(ImageView view, PreviewSource source, Mode mode);

    public void setDrawable(ImageView view, Drawable drawable);

    /**
     * The only method whose Observable is typed with the image itself, and it takes a String URL
     * rather than a Uri.
     */
    public Observable<Bitmap> loadBitmap(String url);

    public void setSize(ImageView view, int width, int height);

    public Observable<?> loadUriNamed(ImageView view, Uri uri, IImageLoadService.Mode mode, int placeholder, String logName);

    public Observable<?> loadSourceSized(ImageView view, PreviewSource source, Mode mode, int size);

    public Observable<?> loadSource(ImageView view, PreviewSource source, Mode mode);

    public void applyPlaceholder(ImageView view, int placeholder, int width, int height);
    Observable<?> loadReferenceWithOptions(ImageView view, ContentReference reference, Mode mode, int fitPlaceholderRes, RequestOptions options);

    /**
     * Same parameters as loadReferenceWithOptions; final on an interface parameter places no rule
     * on implementations.
     */
    Observable<?> loadContentReference(
            final ImageView view,
            final ContentReference reference,
            final Mode mode,
            int fitPlaceholderRes,
            RequestOptions options);

    /**
     * Nested enums in an interface are implicitly public and static. Each constant carries a short
     * string read through getStringValue, and there is no lookup from string back to constant.
     */
    public static enum Mode {

        /**
         * Center-fit (inner) view.
         */
        FIT_CENTER("fit"),

        /**
         * Center fill (outer) view.
         */
        FILL_CENTER("fill");

        public final String stringValue;

        Mode(String stringValue) {
            this.stringValue = stringValue;
        }

        public String getStringValue() {
            return stringValue;
        }
    }
    
    /**
     * A value object: all three fields are final primitives, and equals and hashCode use exactly
     * those three, so equal options behave as the same key in hash maps.
     */
    public static class RequestOptions {
        /**
         * DEFAULT has recolouring off and disableJpgConversion true, while withRecolor sets
         * disableJpgConversion false, so the two also differ in JPEG conversion.
         */
        public static final RequestOptions DEFAULT = new RequestOptions(false, 0, true);

        public final boolean enableRecolor;

        public final int recolor;

        public final boolean disableJpgConversion;

        public RequestOptions(boolean enableRecolor, int recolor, boolean disableJpgConversion) {
            this.enableRecolor = enableRecolor;
            this.recolor = recolor;
            this.disableJpgConversion = disableJpgConversion;
        }

        public static RequestOptions getDefault() {
            return DEFAULT;
        }

        /**
         * withRecolor(c) gives enableRecolor true, recolor c and disableJpgConversion false;
         * withRecolor(0) therefore does not equal DEFAULT, though both have recolor 0.
         */
        public static RequestOptions withRecolor(int recolor) {
            return new RequestOptions(true, recolor, false);
        }

        public int getRecolor() {
            return recolor;
        }

        public boolean isDisableJpgConversion() {
            return disableJpgConversion;
        }

        public boolean isEnableRecolor() {
            return enableRecolor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Compares exact classes instead of using instanceof, so an instance of a subclass
            // never equals a plain RequestOptions.
            if (o == null || RequestOptions.class != o.getClass()) {
                return false;
            }
            RequestOptions that = (RequestOptions)o;
            return enableRecolor == that.enableRecolor &&
                    recolor == that.recolor &&
                    disableJpgConversion == that.disableJpgConversion;
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, which keeps the two consistent.
            return Objects.hash(enableRecolor, recolor, disableJpgConversion);
        }

        @Override
        public String toString() {
            return "RequestOptions{" +
                    "enableRecolor=" + enableRecolor +
                    ", recolor=" + recolor +
                    ", disableJpgConversion=" + disableJpgConversion +
                    '}';
        }
    }
}
