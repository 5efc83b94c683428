/*
 * Picasso transformation that recolors the loaded bitmap with ImageUtil.colorize, using a color
 * and a strength, and then recycles the source.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class RecolorizeTransformation implements Transformation {
  public final Context context;
  public final int color;
  public final float strength;

  public RecolorizeTransformation(Context context, int color, float strength) {
    this.context = context;
    this.color = color;
    this.strength = strength;
  }

  @Override
  public Bitmap transform(Bitmap src) {
    Bitmap blurred = ImageUtil.colorize(context, src, color, strength);
    // The source is recycled once colorize returns, so colorize must produce a separate bitmap.
    src.recycle();
    return blurred;
  }

  @Override
  public String key() {
    // Both color and strength are part of the cache key, so changing either yields a separately
    // cached result.
    return "RecolorizeTransformation:" + color + ':' + strength;
  }
}
