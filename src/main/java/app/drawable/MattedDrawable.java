/*
 * Draws its children at a fixed offset and size inside its bounds. It then paints white over the
 * canvas area outside each child's rectangle, so the children appear framed by a white mat.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MattedDrawable extends MultiDrawable {
  public final int offsetX;
  public final int offsetY;
  public final int width, height;

  public MattedDrawable(int offsetX, int offsetY, int width, int height, Drawable... drawables) {
    super(drawables);
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.width = width;
    this.height = height;
  }

  @Override
  public void draw(Canvas canvas) {
    Paint paint = new Paint();
    paint.setColor(Color.WHITE);
    for (Drawable drawable : drawables) {
      drawable.draw(canvas);

      // The mat is four white strips reaching to the canvas edges, not this drawable's bounds. For
      // a child at 10,20,110,120 on a 200x200 canvas, they are 0,0–200,20, 0,20–10,120,
      // 110,20–200,120 and 0,120–200,200.
      Rect bounds = drawable.getBounds();
      float right = canvas.getWidth();
      canvas.drawRect(0f, 0f, right, bounds.top, paint);
      canvas.drawRect(0f, bounds.top, bounds.left, bounds.bottom, paint);
      canvas.drawRect(bounds.right, bounds.top, right, bounds.bottom, paint);
      canvas.drawRect(0f, bounds.bottom, right, canvas.getHeight(), paint);
    }
  }

  @Override
  public void onBoundsChange(Rect bounds) {
    for (Drawable drawable : drawables) {
      // Bounds starting at 5,5 with offset 10,20 and size 100x100 give each child 15,25,115,125.
      drawable.setBounds(bounds.left + offsetX, bounds.top + offsetY, bounds.left + offsetX + width,
          bounds.top + offsetY + height);
    }
  }
}
