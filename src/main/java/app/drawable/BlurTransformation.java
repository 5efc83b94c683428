/*
 * Picasso transformation that blurs the loaded bitmap with ImageUtil.blur at a fixed radius and
 * then recycles the source.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {
  public final Context context;
  public final float radius;

  public BlurTransformation(Context context, float radius) {
    this.context = context;
    this.radius = radius;
  }

  @Override
  public Bitmap transform(Bitmap src) {
    Bitmap blurred = ImageUtil.blur(context, src, radius);
    src.recycle();
    return blurred;
  }

  @Override
  public String key() {
    // Picasso caches results by this key, so instances with equal radius share cached output.
    return "BlurTransformation: " + radius;
  }
}
