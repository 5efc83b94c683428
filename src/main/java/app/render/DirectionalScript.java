/*
 * Callers set direction, lastRow and the input allocation first. run reads its source from the
 * stored input, sizes every buffer from it, and copies the blurred pixels into output through a
 * bitmap of the input's size.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * Vertical blur: each pixel is the mean of the input pixels from its row to `direction` rows
 * away (up when negative), rows clamped to 0..lastRow. Runs on the CPU through bitmap copies.
 */
public class DirectionalScript {
    private int direction;
    private int lastRow;
    private Allocation input;

    public DirectionalScript(RenderScript rs) {
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setLastRow(int lastRow) {
        this.lastRow = lastRow;
    }

    public void run(Allocation in, Allocation output) {
        int w = input.getType().getX();
        int h = input.getType().getY();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        input.copyTo(bitmap);
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] dst = new int[w * h];
        // Example: direction -2 gives steps 2 and step -1, so row 5 averages rows 5, 4 and 3,
        // while row 0 averages row 0 three times after clamping.
        int steps = Math.abs(direction);
        int step = direction < 0 ? -1 : 1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                // k starts at 0, so the pixel's own row is always included, and direction 0 copies
                // the input.
                for (int k = 0; k <= steps; k++) {
                    int row = Math.max(0, Math.min(lastRow, y + k * step));
                    int p = src[row * w + x];
                    a += Color.alpha(p);
                    r += Color.red(p);
                    g += Color.green(p);
                    b += Color.blue(p);
                }
                // Integer division truncates each channel mean; for example, 255 + 0 over 2 gives
                // 127.
                int n = steps + 1;
                dst[y * w + x] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
        bitmap.setPixels(dst, 0, w, 0, 0, w, h);
        output.copyFrom(bitmap);
    }
}
