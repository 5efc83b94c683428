/*
 * A Picasso transformation that masks each loaded image with a bitmap decoded from a resource,
 * optionally scaled to a width or height when it is created. transform draws the source scaled
 * into the mask's size, keeps it only where the mask has alpha and recycles the source. The mask
 * is kept and reused for every image. The cache key includes the mask's current size, so it
 * changes whenever the mask is rescaled.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Transformation;

public class MaskTransformation implements Transformation {
    public final int maskResId;
    /**
     * Replaced, and the old bitmap recycled, by the scaling methods. Its size feeds key(), so
     * scaling should happen before use.
     */
    public Bitmap mask;

    public MaskTransformation(Context context, int maskResId) {
        this.maskResId = maskResId;
        mask = BitmapFactory.decodeResource(context.getResources(), maskResId);
    }

    public static MaskTransformation createWithWidth(Context context, int resId, int width) {
        MaskTransformation t = new MaskTransformation(context, resId);
        // Scaling happens right after decoding, so the key already reflects the scaled size.
        t.scaleToWidth(width);
        return t;
    }

    public static MaskTransformation createWithHeight(Context context, int resId, int height) {
        MaskTransformation t = new MaskTransformation(context, resId);
        t.scaleToHeight(height);
        return t;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        try {
            return ImageUtil.maskBitmap(source, mask);
        } finally {
            // The source is recycled even if masking throws. On success the result is always a new
            // bitmap, so Picasso receives a different object than it passed in.
            source.recycle();
        }
    }

    @Override
    public String key() {
        // The key includes the resource id and mask size, so results for different masks are cached apart.
        return "MaskTransformation:" + maskResId + ":" + mask.getWidth() + "x" + mask.getHeight();
    }

    public int getMaskWidth() {
        return mask.getWidth();
    }

    public void scaleToWidth(int width) {
        // The height follows the aspect ratio with integer division. For example, a 200x100 mask
        // scaled to width 50 becomes 50x25.
        int newHeight = mask.getHeight() * width / mask.getWidth();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mask, width, newHeight, true);
        // createScaledBitmap can hand back the same bitmap when the size is unchanged, so the old
        // mask is recycled only when it was actually replaced.
        if (scaledBitmap != mask) {
            mask.recycle();
        }
        mask = scaledBitmap;
    }

    public void scaleToHeight(int height) {
        // The width follows the aspect ratio. For example, a 200x100 mask scaled to height 50
        // becomes 100x50.
        int newWidth = mask.getWidth() * height / mask.getHeight();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mask, newWidth, height, true);
        if (scaledBitmap != mask) {
            mask.recycle();
        }
        mask = scaledBitmap;
    }
}
