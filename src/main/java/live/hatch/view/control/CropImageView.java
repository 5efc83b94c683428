/*
 * Shows one image inside a drag-and-zoom layout, keeps it covering the whole view, and renders the
 * visible area as a separate bitmap. Images come through Picasso from a file, a URL or a resource.
 * File and URL loads are first fitted to the view size, and the shown bitmap's size is recorded in
 * imageWidth and imageHeight. Each time the layout's transform changes, onMatrixUpdated scales and
 * shifts it so no gap shows, then signals changeSubject. getCroppedImage reloads the source and
 * applies that same transform, with an added scale from source pixels to view size.
 */
package live.hatch.view.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import androidx.core.util.Pair;

import com.squareup.picasso.Target;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import live.hatch.R;
import live.hatch.util.image.FitTransformation;

import app.drawable.BitmapSubjectTarget;
import app.drawable.ImageUtil;
import app.drawable.MatrixTransformation;
import app.ui.scroll.DragZoomLayout;
import app.util.RxUtils;
import app.util.ViewUtil;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

/**
 * Displays a draggable image that the user can position within fixed bounds.
 */
public class CropImageView extends DragZoomLayout {
    public static final String TAG = "CropImageView";

    /**
     * getImageRect writes its result here, so every caller gets this same instance, overwritten on
     * the next call.
     */
    public final RectF imageBounds = new RectF();
    public ImageView imageView;
    /**
     * Pixel size of the bitmap actually shown after the fit transformation; it stays zero until a
     * load succeeds, which makes getImageRect an empty rect.
     */
    public int imageWidth = 0;
    public int imageHeight = 0;
    public PublishSubject<Object> changeSubject;

    public String imageUrl;
    public File imageFile;
    /**
     * Source image size, used only by getCroppedImage; the caller supplies it for URLs, and for
     * files it is read lazily.
     */
    public Pair<Integer, Integer> imageSize;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Resource images don't count, because setImageResource clears both the file and the URL.
     */
    public boolean hasImage() {
        return imageFile != null || imageUrl != null;
    }

    public void clearImage() {
        imageFile = null;
        imageUrl = null;
        imageSize = null;
        imageView.setImageDrawable(null);
    }

    public void setImage(File file) {
        // Asking again for the current file returns without a new load; a null file always goes on
        // to a load.
        if (file != null && file.equals(imageFile)) {
            return;
        }

        imageUrl = null;
        imageFile = file;
        // Cleared so that getCroppedImage reads the new file's bounds instead of reusing the old
        // ones.
        imageSize = null;
        setImage(Picasso.get().load(file));
    }

    public void setImageResource(int id) {
        clearImage();
        if (id != 0) {
            // Loaded straight into imageView with Picasso's own fit and centre crop, bypassing the
            // custom target, so imageWidth and imageHeight keep their previous values.
            RequestCreator source = Picasso.get()
                    .load(id);
            source.fit();
            source.centerCrop();
            source.into(imageView, null);
        }
    }

    public void setImageUrl(String url, int width, int height) {
        imageFile = null;
        imageUrl = url;
        // A URL's source size can't be read locally, so these caller-given dimensions are the only
        // bounds getCroppedImage will have.
        imageSize = new Pair<>(width, height);

        setImage(Picasso.get().load(url));
    }

    public Observable<?> getChanges() {
        return changeSubject;
    }

    /**
     * Corrects the transform in place after the layout changes it. It first scales up so the image
     * is at least as wide and as tall as the view, then translates so no edge leaves a gap, then
     * notifies getChanges subscribers. Example: a 400-pixel-wide view and a 320-wide image rect
     * give a scale of 1.25.
     */
    @Override
    public void onMatrixUpdated(Matrix m) {
        super.onMatrixUpdated(m);

        RectF r = getImageRect();

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // Scale up to view bounds
        {
            float imageWidth = r.right - r.left;

            // Width is handled before height, and the rect is recomputed in between, because
            // scaling for width may already fix the height.
            if (imageWidth > 0 && imageWidth < viewWidth) {
                float scale = ((float) viewWidth) / imageWidth;
                m.postScale(scale, scale);
                r = getImageRect();
            }

            float imageHeight = r.bottom - r.top;
            if (imageHeight > 0 && imageHeight < viewHeight) {
                float scale = ((float) viewHeight) / imageHeight;

                m.postScale(scale, scale);
                r = getImageRect();
            }
        }

        // Drag within view bounds.
        {
            // Each side is tested against the rect recomputed after the previous shift. Once the
            // image is at least as large as the view, moving one edge to the boundary can't
            // uncover the opposite edge. Example: a left edge at 30 shifts everything by -30.
            if (r.left > 0.0f) {
                translate(-r.left, 0.0f);
                r = getImageRect();
            }

            if (r.right < viewWidth) {
                translate(viewWidth - r.right, 0.0f);
                r = getImageRect();
            }

            if (r.top > 0.0f) {
                translate(0.0f, -r.top);
                r = getImageRect();
            }

            if (r.bottom < viewHeight) {
                translate(0.0f, viewHeight - r.bottom);
                r = getImageRect();
            }
        }

        // Emits a marker on every update, including updates that needed no correction.
        changeSubject.onNext(RxUtils.NO_VALUE);
    }

    /**
     * Produces the visible region as a bitmap the size of the view. The outer observable emits one
     * inner observable, the first bitmap the target delivers, and then completes; switchMap
     * flattens it so subscribers receive that bitmap. Unsubscribing completes the target.
     */
    public Observable<Bitmap> getCroppedImage() {
        return Observable.create(new Observable.OnSubscribe<Observable<Bitmap>>() {
            @Override
            public void call(final Subscriber<? super Observable<Bitmap>> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                final BitmapSubjectTarget target = new BitmapSubjectTarget();
                subscriber.add(
                        Subscriptions.create(target::complete));


                // Deferred until the view has a width, because the overflow and the scale both
                // depend on the view size.
                ViewUtil.runWhenWidthKnown(CropImageView.this, () -> {
                    Matrix m = new Matrix(getTransformMatrix());

                    // Uses the fields for the shown bitmap, not the locals declared below.
                    // Pre-translating by this offset places the scaled source exactly where
                    // getImageRect places the shown bitmap.
                    float xOverflow = (imageWidth - getWidth()) / 2;
                    float yOverflow = (imageHeight - getHeight()) / 2;

                    m.preTranslate(-xOverflow, -yOverflow);

                    if (imageFile != null && imageSize == null) {
                        imageSize = ImageUtil.readBounds(imageFile);
                    }

                    Pair<Integer, Integer> bounds = imageSize;
                    // Without bounds the load never starts, so the inner observable emits nothing.
                    if (bounds == null) {
                        Log.e(TAG, "No image dimensions");
                        return;
                    }


                    int imageWidth = bounds.first;
                    int imageHeight = bounds.second;

                    float scale;
                    // Maps the shorter source side onto the matching view side. Example: a 1000 by
                    // 2000 source in a 400-wide view gives 0.4.
                    if (imageWidth < imageHeight) {
                        scale = ((float) getWidth()) / imageWidth;
                    } else {
                        scale = ((float) getHeight()) / imageHeight;
                    }

                    // Pre-scaling makes this scale act first, on source pixels, before the
                    // translate and the user's transform.
                    m.preScale(scale, scale);

                    (imageFile != null
                            ? Picasso.get().load(imageFile)
                            : Picasso.get().load(imageUrl))
                            .transform(new MatrixTransformation(m, getWidth(), getHeight()))
                            .into(target)
                    ;
                });

                subscriber.onNext(
                        target.getSubject().take(1));
                subscriber.onCompleted();
            }
        })
                .switchMap(bitmap -> bitmap)
        ;
    }

    /**
     * setClipChildren(false) lets the image draw past this layout's bounds. In the layout editor
     * preview changeSubject stays null.
     */
    private void init() {
        imageView = (ImageView) LayoutInflater.from(getContext())
                .inflate(R.layout.crop_image, this, false);
        addView(imageView);

        setClipChildren(false);

        if (isInEditMode()) {
            return;
        }

        changeSubject = PublishSubject.create();
    }

    /**
     * Fits the request to the current view size. On load it resizes imageView to the bitmap and
     * records the bitmap's dimensions for getImageRect and getCroppedImage. Failures are ignored,
     * so the previous image and sizes stay.
     */
    private void setImage(RequestCreator requestBuilder) {
        Target target =
                new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.width = bitmap.getWidth();
                        params.height = bitmap.getHeight();
                        imageView.setLayoutParams(params);

                        imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));

                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                    }

                    @Override public void onPrepareLoad(Drawable drawable) {}
                    @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) {}
                }
        ;
        // Picasso holds a Target only weakly; the tag keeps a strong reference so the load isn't
        // dropped before it finishes.
        imageView.setTag(target);

        ViewUtil.runWhenWidthKnown(this, () ->
                requestBuilder.transform(new FitTransformation(
                        getWidth(),
                        getHeight(),
                        FitTransformation.HorizontalCropType.CENTER,
                        FitTransformation.VerticalCropType.CENTER,
                        FitTransformation.FitType.SCALE))

                        .into(target));
    }

    /**
     * Maps the shown bitmap, centred on the view, through the current transform and returns its
     * on-screen rectangle. The overflow uses integer division, so a 301-pixel image in a 200-pixel
     * view gives 50 and spans -50 to 251.
     */
    private RectF getImageRect() {
        float xOverflow = (imageWidth - getWidth()) / 2;
        float yOverflow = (imageHeight - getHeight()) / 2;

        imageBounds.set(
                -xOverflow,
                -yOverflow,
                imageWidth - xOverflow,
                imageHeight - yOverflow);
        getTransformMatrix().mapRect(imageBounds);

        return imageBounds;
    }
}
