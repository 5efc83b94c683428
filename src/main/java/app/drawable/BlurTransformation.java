package app.drawable;

import android.content.Context;
import android.graphics.Bitmap;

import g.p.a.d0;

public class BlurTransformation implements d0 {
  public final Context context;
  public final float radius;

  public BlurTransformation(Context context, float radius) {
    this.context = context;
    this.radius = radius;
  }

  @Override
  public Bitmap a(Bitmap src) {
    Bitmap blurred = ImageUtil.blur(context, src, radius);
    // src is recycled after blurring, so callers must not use it again.
    src.recycle();
    return blurred;
  }

  @Override
  public String b() {
    // The radius is part of the key.
    return "BlurTransformation: " + radius;
  }
}
