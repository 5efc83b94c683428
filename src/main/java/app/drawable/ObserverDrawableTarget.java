/*
 * Picasso target that forwards each stage of a load to an Rx observer as a drawable. It sends the
 * placeholder only while enabled, then either the error drawable or the loaded bitmap wrapped in a
 * BitmapDrawable. It never completes or errors the observer, so the stream stays open across
 * loads.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.Target;

import rx.Observer;

public class ObserverDrawableTarget implements Target {
  public final Observer<Drawable> observer;
  public final Context context;

  /**
   * Gates only the placeholder; loaded and error drawables are forwarded regardless.
   */
  public boolean enabled = true;

  public ObserverDrawableTarget(Context context, Observer<Drawable> observer) {
    this.context = context;
    this.observer = observer;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    // Picasso passes null here when the request has no error image, and that null is forwarded as
    // is.
    observer.onNext(errorDrawable);
  }

  @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
    if (enabled) {
      observer.onNext(placeHolderDrawable);
    }
  }

  @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
    Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
    observer.onNext(drawable);
  }
}
