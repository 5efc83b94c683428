/*
 * Rasterizes a drawable resource into a bitmap sized to an ImageView and sets that bitmap as the
 * view's image. When the view has no height yet, the height comes from the view's width and the
 * drawable's intrinsic aspect ratio.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

public class DrawableRenderer {
    public static void renderDrawableToView(ImageView imageView, int resId) {
        //noinspection deprecation
        Drawable logoSrc = imageView
                .getContext()
                .getResources()
                .getDrawable(resId);

        if (logoSrc == null) {
            Log.e("TestImageUtil", "No drawable found");
            return;
        }

        // The width must be nonzero, because Bitmap.createBitmap rejects a zero dimension.
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        if (height == 0) {
            // For example, width 300 and a 200x100 drawable give aspect 0.5 and height 150; ceil
            // rounds any partial pixel up.
            float aspect = (float) logoSrc.getIntrinsicHeight() / logoSrc.getIntrinsicWidth();
            height = (int) Math.ceil(width * aspect);
        }

        Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Stretches the drawable to fill the whole bitmap.
        logoSrc.setBounds(
                0, 0,
                width, height);
        logoSrc.draw(canvas);

        imageView.setImageBitmap(bitmap);
    }
}
