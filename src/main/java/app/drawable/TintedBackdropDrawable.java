/*
 * Fills the canvas with a solid background color and draws a tinted inner drawable centered at its
 * intrinsic size. The inner drawable is mutated so the tint stays local, and its invalidation and
 * scheduling requests are relayed through this drawable.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TintedBackdropDrawable extends Drawable {
  public final Drawable drawable;
  public final int backgroundColor;
  public final int tint;

  public TintedBackdropDrawable(Drawable drawable, int backgroundColor, int tint) {
    this.drawable = drawable.mutate();
    this.backgroundColor = backgroundColor;
    this.tint = tint;
    drawable.setCallback(new Callback() {
      @Override public void invalidateDrawable(Drawable who) {
        invalidateSelf();
      }

      @Override public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
      }

      @Override public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
      }
    });
    drawable.setTint(tint);
  }

  @Override
  public void draw(Canvas canvas) {
    // drawColor fills the whole clip, so the color reaches beyond this drawable's bounds unless
    // the canvas is clipped to them.
    canvas.drawColor(backgroundColor);

    // Center the inner drawable at its intrinsic size.
    Rect bounds = getBounds();
    int width = drawable.getIntrinsicWidth();
    int height = drawable.getIntrinsicHeight();
    // Equal padding on each side comes from the size difference. A width of 100 with an intrinsic
    // width of 24 gives 38, so the child spans 38..62. An odd difference makes the child one pixel
    // wider, and a child larger than the bounds gets negative padding and overflows evenly.
    int leftPadding = (bounds.width() - width) / 2;
    int topPadding = (bounds.height() - height) / 2;
    drawable.setBounds(bounds.left + leftPadding, bounds.top + topPadding, bounds.right - leftPadding,
        bounds.bottom - topPadding);
    drawable.draw(canvas);
  }

  @Override
  public void setAlpha(int alpha) {
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
  }

  @Override
  public int getOpacity() {
    // Declared opaque because draw paints the background color before anything else.
    return PixelFormat.OPAQUE;
  }
}
