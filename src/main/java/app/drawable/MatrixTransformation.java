package app.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;

public class MatrixTransformation implements Transformation {
  public final Matrix matrix;
  public final int width;
  public final int height;

  public MatrixTransformation(Matrix matrix, int width, int height) {
    // Copied so later changes to the caller's matrix cannot alter drawing or the key from b.
    this.matrix = new Matrix(matrix);
    this.width = width;
    this.height = height;
  }

  // Draws the source through the matrix onto a new bitmap of the given size.
  @Override
  public Bitmap transform(Bitmap src) {
    Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawBitmap(src, matrix, null);
    // src is recycled here, so callers must not use it after this returns.
    src.recycle();
    return b;
  }

  // Key identifying this transformation.
  @Override
  public String key() {
    return "MatrixTransformation:" + width + "x" + height + ":" + matrix.toShortString();
  }
}
