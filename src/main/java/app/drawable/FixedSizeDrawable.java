/*
 * Layers several drawables and reports a fixed intrinsic size, placing every child at the top-left
 * of the bounds with that size, whatever the actual bounds are.
 */
package app.drawable;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable with forced size.
 */
public class FixedSizeDrawable extends MultiDrawable {
  public final int width, height;

  public FixedSizeDrawable(int width, int height, Drawable... drawables) {
    super(drawables);
    this.width = width;
    this.height = height;
  }

  @Override public int getIntrinsicHeight() {
    return height;
  }

  @Override public int getIntrinsicWidth() {
    return width;
  }

  @Override
  public void onBoundsChange(Rect bounds) {
    for (Drawable drawable : drawables) {
      // Children may overflow or underfill the bounds: bounds 0,0,100,100 with size 40x60 give
      // each child 0,0,40,60.
      drawable.setBounds(bounds.left, bounds.top, bounds.left + width, bounds.top + height);
    }
  }
}
