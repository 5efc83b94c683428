/*
 * Lays out three children around the horizontal midpoint of the bounds: a center strip 2*gap wide,
 * with the left and right drawables filling the space on each side.
 */
package app.drawable;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ThreeWayDrawable extends MultiDrawable {
  public final int gap;
  public final Drawable leftDrawable;
  public final Drawable rightDrawable;
  public final Drawable centerDrawable;

  public ThreeWayDrawable(int gap, Drawable leftDrawable, Drawable centerDrawable,
      Drawable rightDrawable) {
    super(new Drawable[] { leftDrawable, centerDrawable, rightDrawable });
    this.gap = gap;
    this.leftDrawable = leftDrawable;
    this.rightDrawable = rightDrawable;
    this.centerDrawable = centerDrawable;
  }

  @Override
  public void onBoundsChange(Rect bounds) {
    // This is the midpoint x coordinate. For bounds 100..300 and gap 10 it is 200, so the left
    // drawable gets 100..190, the center 190..210 and the right 210..300.
    int halfWidth = (bounds.right + bounds.left) / 2;
    leftDrawable.setBounds(bounds.left, bounds.top, halfWidth - gap, bounds.bottom);
    rightDrawable.setBounds(halfWidth + gap, bounds.top, bounds.right, bounds.bottom);
    centerDrawable.setBounds(halfWidth - gap, bounds.top, halfWidth + gap, bounds.bottom);
  }
}
