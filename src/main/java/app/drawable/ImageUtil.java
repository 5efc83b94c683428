/*
 * Static helpers for bitmaps and drawables: decoding files under a size limit and with EXIF
 * rotation, saving, tinting, cropping, masking, fitting images to a target size, and running
 * RenderScript kernels. File decoding goes through readBounds and decodeScaledBitmap, and
 * decodeWithExif adds rotation on top. decodeOriented and compressImageFile choose between the
 * two. RenderScript work funnels into runScript, which wraps the bitmaps in allocations, runs the
 * given operation and copies the output back. runRenderScript creates and destroys a context on
 * each call, while blurWithCache keeps one context and one blur intrinsic in static fields for
 * reuse.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.Float4;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;

import androidx.core.util.Pair;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import live.hatch.util.image.FitTransformation;

import app.render.DirectionalScript;
import app.render.TintScript;

import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action3;

public final class ImageUtil {
    public static final String TAG = "ImageUtil";

    public static final int JPEG_QUALITY = 85;
    /**
     * Upper bound on either side used by decodeScaledBitmap when choosing the sample size.
     */
    public static final int MAX_DIMENSION = 2000;

    /**
     * Converts an 8-bit channel in 0..255 to the 0..1 range of the Float4 color given to
     * TintScript, so 255 maps to 1.0.
     */
    public static final float COLOR_SCALE = 1f / 255f;

    /**
     * Shared by blurWithCache across calls. Both are created lazily on first use and are not
     * destroyed anywhere in this class.
     */
    public static RenderScript renderScript;
    public static ScriptIntrinsicBlur blurIntrinsic;

    public static Bitmap decodeFile(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Requests 4 bytes per pixel with full alpha, the layout the RenderScript helpers here
        // expect through Element.U8_4.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
    }

    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws FileNotFoundException {
        // If the file cannot be opened, the exception is thrown before the try, so there is no
        // stream to close.
        OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(format, quality, os);
        } finally {
            // The stream is always closed. A failure during close is reported to the caller.
            try {
                os.close();
            } catch (IOException e) {
                FileNotFoundException failure = new FileNotFoundException("Could not write " + file.getAbsolutePath());
                failure.initCause(e);
                throw failure;
            }
        }
    }

    public static Observable.Transformer<Bitmap, Bitmap> recycleTransformer() {
        return bitmapObservable -> bitmapObservable.compose(RxUtils.onNextPrevious(Bitmap::recycle));
    }

    public static void compressImageFile(File file) throws IOException {
        Bitmap result = decodeWithExif(file);
        // Only files whose EXIF tag calls for a 90, 180 or 270 rotation are rewritten. All others
        // are left untouched.
        if (result == null) {
            return;
        }
        // The format follows the extension: names ending in .png are written as PNG, where the
        // quality setting has no effect, and every other file is written as JPEG at quality 85,
        // overwriting the original.
        Bitmap.CompressFormat format = file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        saveBitmap(result, file, format, JPEG_QUALITY);
    }

    public static Bitmap decodeOriented(File file) throws IOException {
        Bitmap result = decodeWithExif(file);
        // Without a rotation tag the file is still decoded, only scaled and not rotated.
        if (result == null) {
            result = decodeScaledBitmap(file);
        }
        return result;
    }

    public static Bitmap decodeScaledBitmap(File file) {
        Pair<Integer, Integer> preDim = readBounds(file);

        int width = preDim.first;
        int height = preDim.second;

        // Shrinks the width to the limit and keeps the aspect ratio, multiplying before dividing
        // so integer math keeps precision. For example, 4000x3000 becomes 2000x1500, and the
        // height check then leaves it as is.
        if (width > MAX_DIMENSION) {
            height *= MAX_DIMENSION;
            height /= width;
            width = MAX_DIMENSION;
        }

        // Runs after the width step so both sides end up within the limit. For example, 1000x5000
        // gives width 1000*2000/5000=400 and height 2000.
        if (height > MAX_DIMENSION) {
            width *= MAX_DIMENSION;
            width /= height;
            height = MAX_DIMENSION;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The sample size comes from the original longer side and is at least 1. For example, 5000
        // gives ceil(5000/2000)=3 and 1500 gives 1.
        opts.inSampleSize = Math.max(1, (int) Math.ceil((float) Math.max(preDim.first, preDim.second) / MAX_DIMENSION));
        opts.outWidth = width;
        opts.outHeight = height;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
    }

    public static Bitmap blur(Context context, Bitmap source, float radius) {
        // Creates a new blur intrinsic on a context that runRenderScript destroys afterwards, so
        // nothing outlives the call.
        return runRenderScript(context, source, (renderScript, input, output) -> {
            ScriptIntrinsicBlur blurIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blurIntrinsic.setRadius(radius);
            blurIntrinsic.setInput(input);
            blurIntrinsic.forEach(output);
        });
    }

    /**
     * Unlike blur, this reuses the static context and intrinsic, and only the radius and input
     * change per call. A non-null into receives the result; otherwise runScript allocates a new
     * bitmap.
     */
    public static Bitmap blurWithCache(Context context, Bitmap source, float radius, Bitmap into) {
        if (renderScript == null) {
            renderScript = RenderScript.create(context);
        }
        return runScript(source, (rs, input, output) -> {
            if (blurIntrinsic == null) {
                blurIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            }
            blurIntrinsic.setRadius(radius);
            blurIntrinsic.setInput(input);
            blurIntrinsic.forEach(output);
        }, renderScript, into);
    }

    public static Bitmap tintBitmap(Bitmap source, int color) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(output);

        Paint paint = new Paint();
        // The source is drawn 1:1 at the same size, so filtering is not needed.
        paint.setFilterBitmap(false);
        c.drawBitmap(source, 0, 0, paint);
        // SRC_IN keeps the paint color only where the drawn source has alpha, giving the source's
        // silhouette filled with the color.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(color);
        c.drawRect(0, 0, source.getWidth(), source.getHeight(), paint);
        return output;
    }

    public static Drawable tint(Drawable drawable, int color) {
        // mutate gives this drawable its own state, so the color filter does not spread to other
        // drawables loaded from the same resource.
        drawable = drawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static Drawable tintedDrawable(int resId, int color, Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        try {
            BitmapDrawable result = new BitmapDrawable(context.getResources(), tintBitmap(bitmap, color));
            return result;
        } finally {
            // The decoded bitmap only serves as the source for the tinted copy, so it is recycled
            // in every case, including when building the copy throws.
            bitmap.recycle();
        }
    }

    public static Bitmap cropBitmap(Bitmap fullBitmap, Rect cropRect) {
        Rect boundsRect = new Rect(0, 0, fullBitmap.getWidth(), fullBitmap.getHeight());
        return cropBitmapTo(fullBitmap, boundsRect, cropRect);
    }

    public static Bitmap cropBitmapTo(Bitmap fullBitmap, Rect boundsRect, Rect cropRect) {
        // The output has the size of the crop rectangle.
        Bitmap result = Bitmap.createBitmap(cropRect.right - cropRect.left,
                cropRect.bottom - cropRect.top, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        // The bounds are shifted by the crop's top-left corner so that region lands at the origin.
        // For example, a crop of (100,50)-(300,250) on a 400x300 bitmap draws it at
        // (-100,-50)-(300,250) into a 200x200 output.
        Rect offsetCrop = new Rect(boundsRect);
        offsetCrop.left -= cropRect.left;
        offsetCrop.top -= cropRect.top;
        offsetCrop.right -= cropRect.left;
        offsetCrop.bottom -= cropRect.top;
        // A null source rectangle draws the whole bitmap scaled into offsetCrop, so a boundsRect
        // that differs from the bitmap's size also rescales the image before cropping.
        c.drawBitmap(fullBitmap, null, offsetCrop, paint);
        return result;
    }

    public static Pair<Integer, Integer> readBounds(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the header dimensions without allocating pixels. The sizes are the ones
        // stored in the file, before any EXIF rotation.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        int rotatedWidth = opts.outWidth;
        int rotatedHeight = opts.outHeight;
        return new Pair<Integer, Integer>(rotatedWidth, rotatedHeight);
    }

    public static Bitmap drawableToBitmap(Resources resources, int resId) {
        Drawable drawable = resources.getDrawable(resId, null);
        // Renders at the drawable's intrinsic size. A drawable reporting no intrinsic size (-1)
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable fitDrawable(Resources resources, int maxWidth, int maxHeight, int resId, FitTransformation.FitType fitType) {
        // Both crop alignments are centered.
        return fitDrawableWithCrop(resources, maxWidth, maxHeight, resId, fitType,
                FitTransformation.HorizontalCropType.CENTER, FitTransformation.VerticalCropType.CENTER);
    }

    public static Drawable fitDrawableWithCrop(Resources resources, int maxWidth, int maxHeight, int resId, FitTransformation.FitType fitType,
                                               FitTransformation.HorizontalCropType hAlign, FitTransformation.VerticalCropType vAlign) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions so the sample size can be chosen before the
        // real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);

        // A maxWidth of 0 means fit by height: the sample size comes from the height and the width
        // is derived from the aspect ratio. For example, a 1200x800 image with maxHeight 200 gets
        // sample size 4 and maxWidth 300.
        if (maxWidth == 0) {
            options.inSampleSize = Math.max(1, (int) Math.ceil((float) options.outHeight / maxHeight));
            maxWidth = maxHeight * options.outWidth / options.outHeight;
        } else {
            // Otherwise the sample size follows the width alone, and maxHeight is used only by
            // FitTransformation.
            options.inSampleSize = Math.max(1, (int) Math.ceil((float) options.outWidth / maxWidth));
        }

        options.inJustDecodeBounds = false;
        // With inScaled off the decoder applies no density scaling, so only inSampleSize shrinks
        // the pixels before FitTransformation resizes them to the target.
        options.inScaled = false;
        options.inDensity = resources.getDisplayMetrics().densityDpi;
        Bitmap in = BitmapFactory.decodeResource(resources, resId, options);

        Bitmap out = new FitTransformation(maxWidth, maxHeight, hAlign, vAlign, fitType).transform(in);
        return new BitmapDrawable(resources, out);
    }

    public static Drawable fitFileDrawable(Resources resources, int maxWidth, int maxHeight, File file, FitTransformation.FitType fitType,
                                           FitTransformation.HorizontalCropType hAlign, FitTransformation.VerticalCropType vAlign) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Sizing matches fitDrawableWithCrop, with the bounds read from the file instead of a
        // resource.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        if (maxWidth == 0) {
            options.inSampleSize = Math.max(1, (int) Math.ceil((float) options.outHeight / maxHeight));
            maxWidth = maxHeight * options.outWidth / options.outHeight;
        } else {
            options.inSampleSize = Math.max(1, (int) Math.ceil((float) options.outWidth / maxWidth));
        }

        options.inJustDecodeBounds = false;
        options.inScaled = false;
        options.inDensity = resources.getDisplayMetrics().densityDpi;
        Bitmap in = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // An unreadable file yields null here instead of being passed to FitTransformation.
        if (in == null) {
            return null;
        }

        Bitmap out = new FitTransformation(maxWidth, maxHeight, hAlign, vAlign, fitType).transform(in);
        return new BitmapDrawable(resources, out);
    }

    /**
     * Resolve the resource to a drawable fitted to the view's size.
     * <p>
     * Must be called after the view has been laid out, as its height
     * or width after Layout must be non-0.
     *
     * @param resources Resources object, typically retrieved from Context.
     * @param view      View whose size the result is fitted to.
     * @param resId     Resource ID of the drawable.
     * @param fitType   How the image is fitted to the view's bounds.
     * @return Drawable
     */
    public static Drawable fitToView(Resources resources, View view, int resId, FitTransformation.FitType fitType) {
        // A view width of 0 selects the fit-by-height path in fitDrawableWithCrop.
        return fitDrawable(resources, view.getWidth(), view.getHeight(), resId, fitType);
    }

    public static Bitmap resourceToBitmap(Resources resources, int width, int height, int resId) {
        Drawable drawable = resources.getDrawable(resId, null);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Unlike drawableToBitmap, the drawable is stretched to the requested size instead of
        // drawn at its intrinsic size.
        drawable.setBounds(0, 0, width, height);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap maskBitmap(Bitmap fullBitmap, Bitmap mask) {
        // The result takes the mask's size, and the full image is scaled to fill it.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        c.drawBitmap(fullBitmap, new Rect(0, 0, fullBitmap.getWidth(), fullBitmap.getHeight()), new Rect(0, 0, result.getWidth(), result.getHeight()), paint);

        // DST_IN keeps the drawn image only where the mask has alpha and scales its alpha by the
        // mask's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawBitmap(mask, 0, 0, paint);

        return result;
    }

    public static Bitmap applyScriptEffect(Context context, RenderScript rs, Bitmap src, Bitmap into, final int direction, final int strength) {
        // Runs on the caller's RenderScript context, which is not destroyed here. The caller keeps
        // ownership of it and of into.
        return runScript(src, (renderScript, input, output) -> {
            System.nanoTime();
            DirectionalScript script = new DirectionalScript(rs);
            script.setDirection(direction);
            script.setInput(input);
            // The last valid row index is the height minus one.
            script.setLastRow(src.getHeight() - 1);
            script.run(input, output);
            System.nanoTime();
        }, rs, into);
    }

    /**
     * Compute the crop for arbitrary length.
     */
    public static Rect computeCropRect(float percentage, int longSide, int shortSide) {
        // Places a square with the short side's length along the long side: percentage 0 aligns it
        // to the start and 1 to the end. For example, longSide 400, shortSide 300 and 0.5 give
        // offset round(100*0.5)=50 and the rect (50,0)-(350,300).
        if (longSide > shortSide) {
            int remainder = longSide - shortSide;
            int offset = Math.round(remainder * percentage);
            return new Rect(offset, 0, offset + shortSide, shortSide);

        } else {
            // When longSide is not the larger value the square runs vertically. For example,
            // longSide 300, shortSide 400 and 0.5 give (0,50)-(300,350). Equal sides give offset
            // 0.
            int remainder = shortSide - longSide;
            int offset = Math.round(remainder * percentage);
            return new Rect(0, offset, longSide, offset + longSide);
        }
    }

    public static Bitmap runRenderScript(Context context, Bitmap src, Action3<RenderScript, Allocation, Allocation> operation) {
        // The context is destroyed in the finally block only after runScript has copied the result
        // into a bitmap, so the returned bitmap outlives the context.
        RenderScript rs = RenderScript.create(context);
        try {
            return runScript(src, operation, rs, null);
        } finally {
            rs.destroy();
        }
    }

    public static Bitmap runScript(Bitmap src, Action3<RenderScript, Allocation, Allocation> operation, RenderScript rs, Bitmap into) {
        if (into == null) {
            // Without a target, a bitmap with the source's size and config is allocated.
            into = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        }
        Allocation input = Allocation.createFromBitmap(rs, src);
        Allocation output = Allocation.createFromBitmap(rs, into);
        try {
            try {
                operation.call(rs, input, output);
            } catch (RSRuntimeException e) {
                Log.e(TAG, "Renderscript error", e);
                // On failure the unprocessed input is returned
                input.copyTo(into);
                return into;
            }

            // The result lives in the output allocation until it is copied back into the bitmap.
            output.copyTo(into);
            return into;
        } finally {
            // Allocations are destroyed on every path, including the error path, after their
            // contents have been copied out.
            input.destroy();
            output.destroy();
        }
    }

    public static Bitmap colorize(Context context, Bitmap src, final int hue, final float ratio) {
        return runRenderScript(context, src, (rs, input, output) -> {
            System.nanoTime();
            // Blends mid gray toward the hue by ratio: 0 gives gray and 1 gives the pure hue.
            int tint = androidx.core.graphics.ColorUtils.blendARGB(0xff888888, hue, ratio);
            TintScript script = new TintScript(rs);
            // Each channel is scaled to 0..1. For example, 0x88 (136) becomes about 0.533.
            script.setColor(new Float4(
                    Color.red(tint) * COLOR_SCALE,
                    Color.green(tint) * COLOR_SCALE,
                    Color.blue(tint) * COLOR_SCALE,
                    Color.alpha(tint) * COLOR_SCALE));
            script.run(input, output);
            System.nanoTime();
        });
    }

    /**
     * Rotates about the center into an output whose width and height are swapped for quarter
     * turns (90, 270) and kept otherwise. For example, a 400x300 input rotated 90 gives a 300x400
     * output, with the center (200,150) moved to (150,200).
     */
    public static Bitmap rotateBitmap(Bitmap input, float angleInDegrees) {
        Matrix m = new Matrix();
        // Moves the center to the origin so the rotation turns the image about its center. Integer
        // division drops the half pixel for odd sizes.
        m.postTranslate(-input.getWidth() / 2, -input.getHeight() / 2);
        m.postRotate(angleInDegrees);
        // Rounds to the nearest multiple of 90 and swaps on odd counts. For example, 450 rounds to
        // 5 and swaps, while 180 rounds to 2 and does not.
        boolean swap = Math.round(angleInDegrees / 90f) % 2 != 0;
        int outWidth = swap ? input.getHeight() : input.getWidth();
        int outHeight = swap ? input.getWidth() : input.getHeight();
        // Moves the rotated center to the center of the output bitmap.
        m.postTranslate(outWidth / 2, outHeight / 2);
        Bitmap output = Bitmap.createBitmap(outWidth, outHeight, input.getConfig());
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(input, m, null);
        return output;
    }

    public static Bitmap decodeWithExif(File file) throws IOException {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        float rotation = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            // Normal, undefined and mirrored orientations return null, leaving callers to decode
            // without rotation.
            default:
                return null;
        }

        Bitmap decoded = decodeScaledBitmap(file);
        Bitmap result = rotateBitmap(decoded, rotation);
        // The scaled decode is only an intermediate step, so it is recycled once the rotated copy
        // exists.
        if (decoded != result) {
            decoded.recycle();
        }
        return result;
    }
}
