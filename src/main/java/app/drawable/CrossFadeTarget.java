/*
 * Background target that cross-fades from the view's background at construction time to the loaded
 * bitmap over the given duration.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public class CrossFadeTarget extends ViewBackgroundTarget {
  public final Drawable originalBackground;
  public final int duration;

  public CrossFadeTarget(View view, int duration) {
    super(view);
    this.duration = duration;
    originalBackground = view.getBackground();
  }

  @Override public Drawable createDrawable(Bitmap bitmap) {
    Drawable drawable = super.createDrawable(bitmap);
    return FadeInCallback.crossfade(originalBackground, drawable, duration);
  }

  /**
   * A no-op, so the view keeps its current background during loading instead of showing the
   * placeholder.
   */
  @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
  }
}
