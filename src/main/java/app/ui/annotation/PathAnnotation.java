/*
 * Freehand stroke annotation. A Path starts at a fixed point and grows by one line segment per
 * addPoint call. The same points are also kept in a list, so saveState can write them out as
 * parallel x and y float arrays. restore rebuilds the object from the saved start point, then
 * replays the saved points through addPoint, which keeps the path and the list in step. snapshot
 * hands out a copy that carries the path and paint for drawing.
 */
package app.ui.annotation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.rx.Dispatchable;

public class PathAnnotation implements Annotation, Annotation.Snapshot
{
  public static final int TYPE_PATH = 1;

  public static final String START_X_KEY = "start_x";
  public static final String START_Y_KEY = "start_y";
  public static final String COLOR_KEY = "color";
  public static final String X_ARRAY_KEY = "x_array";
  public static final String Y_ARRAY_KEY = "y_array";

  public final Paint paint;
  public final Path path;

  public final float startX;
  public final float startY;

  /**
   * Points after the start, in order; saveState writes out only this list, not the path.
   */
  public final List<PointF> points = new ArrayList<>(5);

  public PathAnnotation(Paint paint, float posX, float posY)
  {
    this.paint = new Paint(paint);
    startX = posX;
    startY = posY;

    path = new Path();
    path.moveTo(startX, startY);
  }

  /**
   * Copies the path and paint for the snapshot; the copy's points list starts empty, so it draws
   * the same stroke but would save no points.
   */
  public PathAnnotation(PathAnnotation annotation)
  {
    paint = new Paint(annotation.paint);
    path = new Path(annotation.path);

    startX = annotation.startX;
    startY = annotation.startY;
  }

  /**
   * The paint argument supplies the style; restoreState then overwrites its color with the saved
   * one, or with black when none was saved.
   */
  public static PathAnnotation restore(Bundle state, Paint paint)
  {
    float startX = state.getFloat(START_X_KEY);
    float startY = state.getFloat(START_Y_KEY);
    PathAnnotation annotation = new PathAnnotation(paint, startX, startY);

    annotation.restoreState(state);
    return annotation;
  }

  @Override public void saveState(Bundle state)
  {
    state.putFloat(START_X_KEY, startX);
    state.putFloat(START_Y_KEY, startY);
    state.putInt(COLOR_KEY, paint.getColor());

    int pointCount = points.size();
    float[] xs = new float[pointCount];
    float[] ys = new float[pointCount];
    for (int i = 0; i < pointCount; i++) {
      PointF point = points.get(i);
      xs[i] = point.x;
      ys[i] = point.y;
    }
    state.putFloatArray(X_ARRAY_KEY, xs);
    state.putFloatArray(Y_ARRAY_KEY, ys);
  }

  public void addPoint(float x, float y)
  {
    path.lineTo(x, y);
    points.add(new PointF(x, y));
  }

  @Override public Snapshot snapshot() {
    return new PathAnnotation(this);
  }

  @Override public void draw(Canvas canvas)
  {
    canvas.drawPath(path, paint);
  }

  @Override public void restoreState(Dispatchable update) { }

  @Override public void restoreState(Bundle savedState)
  {
    paint.setColor(savedState.getInt(COLOR_KEY, Color.BLACK));
    float[] xs = savedState.getFloatArray(X_ARRAY_KEY);
    float[] ys = savedState.getFloatArray(Y_ARRAY_KEY);

    // Missing arrays, or arrays of unequal length, are ignored, leaving a path that holds only the
    // moveTo at the start point.
    if (xs != null && ys != null && xs.length == ys.length) {
      int count = xs.length;
      for (int i = 0; i < count; i++) {
        this.addPoint(xs[i], ys[i]);
      }
    }
  }

  @Override public View getView() {
    return null; //no view to be displayed, drawn via paths
  }

  @Override public int getType() {
    return TYPE_PATH;
  }

  @Override public Dispatchable saveState() {
    return null;
  }
}
