/*
 * Base for drawables built from several children. It forwards drawing, alpha and color filter to
 * every child in array order. It relays each child's invalidation and scheduling requests to
 * itself, so its own host redraws and schedules on the children's behalf. It does not lay out the
 * children; subclasses set child bounds in onBoundsChange.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class MultiDrawable extends Drawable {
  public final Drawable[] drawables;
  /**
   * Kept in a field because Drawable.setCallback holds its callback only weakly; without this
   * field child invalidations could stop reaching the host.
   */
  public final Callback callback;

  public MultiDrawable(Drawable[] drawables) {
    this.drawables = drawables;
    this.callback = new Callback() {
      @Override public void invalidateDrawable(Drawable who) {
        invalidateSelf();
      }

      @Override public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
      }

      @Override public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
      }
    };
    for (Drawable drawable : drawables) {
      drawable.setCallback(callback);
    }
  }

  public Drawable[] getDrawables() {
    return drawables;
  }

  @Override public void draw(Canvas canvas) {
    for (Drawable drawable : drawables) {
      drawable.draw(canvas);
    }
  }

  @Override public void setAlpha(int alpha) {
    for (Drawable drawable : drawables) {
      drawable.setAlpha(alpha);
    }
  }

  @Override public void setColorFilter(ColorFilter colorFilter) {
    for (Drawable drawable : drawables) {
      drawable.setColorFilter(colorFilter);
    }
  }

  /**
   * Reported as translucent because the children's opacity is never inspected.
   */
  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
