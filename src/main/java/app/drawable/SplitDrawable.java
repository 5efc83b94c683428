/*
 * Splits its bounds into two side-by-side regions at a fixed pixel offset from the left edge. The
 * start drawable fills the part before the split and the end drawable the rest. Alpha and color
 * filter are passed to both children.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SplitDrawable extends Drawable {
  public final Drawable startDrawable, endDrawable;
  /**
   * A pixel offset, not a fraction: for bounds 0..300 and a split of 100, the start drawable gets
   * 0..100 and the end drawable 100..300.
   */
  public final int splitPosition;
  public final Paint paint;

  public SplitDrawable(int splitPosition, Drawable startDrawable, Drawable endDrawable) {
    this.splitPosition = splitPosition;
    this.startDrawable = startDrawable;
    this.endDrawable = endDrawable;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
  }

  @Override public void draw(Canvas canvas) {
    startDrawable.draw(canvas);
    endDrawable.draw(canvas);
  }

  @Override public void onBoundsChange(Rect bounds) {
    // Both children take the full height of the bounds; only their horizontal extent differs.
    startDrawable.setBounds(bounds.left, bounds.top, bounds.left + splitPosition, bounds.bottom);
    endDrawable.setBounds(bounds.left + splitPosition, bounds.top, bounds.right, bounds.bottom);
  }

  @Override public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
    startDrawable.setAlpha(alpha);
    endDrawable.setAlpha(alpha);
  }

  @Override public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
    startDrawable.setColorFilter(colorFilter);
    endDrawable.setColorFilter(colorFilter);
  }

  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
