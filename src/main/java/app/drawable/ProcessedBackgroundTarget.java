/*
 * Background target that builds the drawable with another target's createDrawable and runs it
 * through a transform before it becomes this view's background. Load callbacks are handled by this
 * object, not by the delegate.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import rx.functions.Func1;

public class ProcessedBackgroundTarget extends ViewBackgroundTarget {
  public final ViewBackgroundTarget delegate;
  public final Func1<Drawable, Drawable> transform;

  public ProcessedBackgroundTarget(View view, ViewBackgroundTarget delegate,
      Func1<Drawable, Drawable> transform) {
    super(view);
    this.delegate = delegate;
    this.transform = transform;
  }

  @Override
  public Drawable createDrawable(Bitmap bitmap) {
    // Only the delegate's drawable-building step is reused; its own view is not touched here.
    Drawable drawable = delegate.createDrawable(bitmap);
    return transform.call(drawable);
  }
}
