/*
 * The colour defaults to white, so running without setColor yields a greyscale copy. run reads and
 * writes whole images through ARGB_8888 bitmaps sized from the input.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Float4;
import android.renderscript.RenderScript;

/**
 * Tints each pixel: its luminance times the set colour, alpha kept. Runs on the CPU through
 * bitmap copies of the allocations.
 */
public class TintScript {
    private Float4 color = new Float4(1f, 1f, 1f, 1f);

    public TintScript(RenderScript rs) {
    }

    public void setColor(Float4 color) {
        this.color = color;
    }

    public void run(Allocation input, Allocation output) {
        int w = input.getType().getX();
        int h = input.getType().getY();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        input.copyTo(bitmap);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Rec. 601 luma weights. For example, pure red 255 gives lum 76.245, and with colour
            // (1, 0, 0) the result's red channel rounds to 76.
            float lum = 0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p);
            // Alpha is taken from the source pixel, not from the colour.
            pixels[i] = Color.argb(Color.alpha(p), Math.round(lum * color.x),
                    Math.round(lum * color.y), Math.round(lum * color.z));
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        output.copyFrom(bitmap);
    }
}
