/*
 * Scales a source bitmap into a target box for Picasso and, where the scaled image overflows the
 * box, picks which part survives through horizontal and vertical crop anchors. transform computes
 * one uniform scale from the fit type and turns it into a destination rectangle with the offset
 * helpers. It then draws the source into that rectangle on a new bitmap or a caller-supplied
 * mutable one. The public config, paint, destination and recycleSource fields, set through the
 * setters, tune that drawing and must be set before the transformation runs.
 */
package live.hatch.util.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.squareup.picasso.Transformation;

import live.hatch.service.IImageLoadService;

public class FitTransformation implements Transformation {
    public static final String TAG = "FitTransformation";

    public enum HorizontalCropType {
        LEFT,
        CENTER,
        RIGHT
    }

    public enum VerticalCropType {
        TOP,
        CENTER,
        BOTTOM
    }

    public enum FitType {
        FILL,
        FIT,
        FIT_X,
        SCALE;

        /**
         * Only FIT_CENTER maps to FIT; every other mode falls to FILL, so FIT_X and SCALE are
         * never produced here.
         */
        public static FitType from(IImageLoadService.Mode mode) {
            switch (mode) {
                case FIT_CENTER:
                    return FIT;
                default:
                    return FILL;
            }
        }
    }

    public final HorizontalCropType horizontalCrop;
    public final VerticalCropType verticalCrop;
    public final int targetWidth;
    public final int targetHeight;
    public final FitType fitType;

    public FitTransformation(int targetWidth, int targetHeight, HorizontalCropType horizontalCrop, VerticalCropType verticalCrop, FitType fitType) {
        this.horizontalCrop = horizontalCrop;
        this.verticalCrop = verticalCrop;
        this.fitType = fitType;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    /**
     * Returns where the scaled image's left edge goes inside the target. It is negative when the
     * image is wider, so the overflow is cut from the right, from both sides, or from the left.
     * Example: target 100 and image 200 with CENTER give (100 - 200) / 2 = -50.
     */
    private float horizontalOffset(float targetWidth, float imageWidth) {
        switch (horizontalCrop) {
            default:
            case LEFT:
                return 0;
            case CENTER: {
                return (targetWidth - imageWidth) / 2.0f;
            }
            case RIGHT:
                return targetWidth - imageWidth;
        }
    }

    /**
     * Same rule on the vertical axis: TOP keeps the top rows, BOTTOM keeps the bottom rows, and
     * CENTER splits the difference.
     */
    private float verticalOffset(float targetHeight, float imageHeight) {
        switch (verticalCrop) {
            default:
            case TOP:
                return 0;
            case CENTER: {
                return (targetHeight - imageHeight) / 2.0f;
            }
            case BOTTOM:
                return targetHeight - imageHeight;
        }
    }

    public Paint paint = null;
    public Bitmap destination = null;
    public Bitmap.Config config = null;
    public boolean recycleSource = true;

    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth = this.targetWidth;
        int targetHeight = this.targetHeight;

        // A zero target dimension means keep the source's size on that axis, which gives a scale
        // of 1 on that axis.
        if (targetWidth == 0) {
            targetWidth = source.getWidth();
        }
        if (targetHeight == 0) {
            targetHeight = source.getHeight();
        }

        float scaleX = (float) targetWidth / (float) source.getWidth();
        float scaleY = (float) targetHeight / (float) source.getHeight();
        float scale = scaleX;

        // FILL covers the box and crops, FIT fits inside and may leave empty bands, and FIT_X
        // matches the width only. Example, a 200x100 source into a 100x100 box: FILL and SCALE
        // take max(0.5, 1.0) = 1.0, while FIT takes 0.5.
        switch (fitType) {
            case FILL:
                scale = Math.max(scaleX, scaleY);
                break;
            case FIT:
                scale = Math.min(scaleX, scaleY);
                break;
            case FIT_X:
                scale = scaleX;
                break;
            case SCALE:
                scale = Math.max(scaleX, scaleY);
                break;
            default:
                throw new RuntimeException("unknown fit type: " + fitType);
        }

        float scaledWidth = (float) source.getWidth() * scale;
        float scaledHeight = (float) source.getHeight() * scale;

        RectF targetRect = null;
        // SCALE skips cropping: the output bitmap is resized to the scaled image itself, so a
        // 200x100 source with a 100x100 target yields 200x100.
        if (fitType != FitType.SCALE) {
            float dx = horizontalOffset(targetWidth, scaledWidth);
            float dy = verticalOffset(targetHeight, scaledHeight);
            targetRect = new RectF(dx, dy, dx + scaledWidth, dy + scaledHeight);
        } else {
            targetRect = new RectF(0, 0, scaledWidth, scaledHeight);
            targetWidth = (int) scaledWidth;
            targetHeight = (int) scaledHeight;
        }

        // if source and target are the same size, don't scale
        if (targetWidth == source.getWidth() && targetHeight == source.getHeight()) {
            // The source is returned as is, so it is not recycled on this path.
            return source;
        }

        // find the best config to use
        Bitmap.Config config = this.config;
        if (config == null) {
            config = source.getConfig();
        }
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        // if we have been supplied a mutable bitmap, then use it, otherwise create a new bitmap
        Bitmap destination;
        if (this.destination != null && this.destination.isMutable()) {
            destination = this.destination;
        } else {
            destination = Bitmap.createBitmap(targetWidth, targetHeight, config);
        }

        if (!destination.isMutable()) {
            Log.e(TAG, "Destination is not mutable");
            return source;
        }

        // draw the source into the destination
        Canvas canvas = new Canvas(destination);
        canvas.drawBitmap(source, null, targetRect, paint);

        // recycle the source if requested
        if (recycleSource) {
            source.recycle();
        }

        destination.getWidth();
        destination.getHeight();
        return destination;
    }

    @Override
    public String key() {
        // Only the size, crops and fit type go into the key; paint, config, destination and
        // recycleSource do not.
        return "FitTransformation: " + targetWidth + "x" + targetHeight + ", " + horizontalCrop + ", " + verticalCrop + ", " + fitType;
    }

    public void setConfig(Bitmap.Config config) {
        this.config = config;
    }

    public void setDestination(Bitmap bitmap) {
        String message = "Custom destination bitmap: " + bitmap;
        this.destination = bitmap;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setRecycleSource(boolean recycleSource) {
        this.recycleSource = recycleSource;
    }

}
