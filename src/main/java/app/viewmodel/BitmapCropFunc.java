/*
 * Rx mapping function that crops each emitted Bitmap by handing it to ImageUtil.cropBitmapTo,
 * together with the inset and crop rectangles fixed at construction, and emits the cropped result.
 */
package app.viewmodel;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.drawable.ImageUtil;

import rx.functions.Func1;

public final class BitmapCropFunc implements Func1 {
    public final Rect insetRect;
    public final Rect cropRect;

    @Override
    public final Object call(Object invocation) {
        return ImageUtil.cropBitmapTo((Bitmap) invocation, this.insetRect, this.cropRect);
    }

    public BitmapCropFunc(Rect insetRect, Rect cropRect) {
        this.insetRect = insetRect;
        this.cropRect = cropRect;
    }

}
