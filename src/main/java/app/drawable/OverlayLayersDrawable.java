/*
 * Two-layer drawable: the first fills the bounds, a color overlay is painted over it, and the
 * second is drawn on top across only the upper secondHeight pixels.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class OverlayLayersDrawable extends MultiDrawable {
  public final Drawable firstDrawable;
  public final Drawable secondDrawable;
  public final int secondHeight;

  /**
   * Starts transparent, so no overlay is visible until setOverlayColor is called.
   */
  public int overlayColor = Color.TRANSPARENT;

  public OverlayLayersDrawable(Drawable firstDrawable, Drawable secondDrawable, int secondHeight) {
    super(new Drawable[] { firstDrawable, secondDrawable });
    this.firstDrawable = firstDrawable;
    this.secondDrawable = secondDrawable;
    this.secondHeight = secondHeight;
  }

  public Drawable getFirstDrawable() {
    return firstDrawable;
  }

  public Drawable getSecondDrawable() {
    return secondDrawable;
  }

  public void setOverlayColor(int overlayColor) {
    this.overlayColor = overlayColor;
    invalidateSelf();
  }

  @Override public void draw(Canvas canvas) {
    firstDrawable.draw(canvas);
    // drawColor fills the canvas's whole clip, not only this drawable's bounds.
    canvas.drawColor(overlayColor, PorterDuff.Mode.SRC_OVER);
    secondDrawable.draw(canvas);
  }

  @Override public void onBoundsChange(Rect bounds) {
    firstDrawable.setBounds(bounds);
    // The second layer's bottom is capped at the bounds: top 50, bottom 120 and secondHeight 100
    // make it end at 120, not 150.
    secondDrawable.setBounds(bounds.left, bounds.top, bounds.right,
        Math.min(secondHeight + bounds.top, bounds.bottom));
  }
}
