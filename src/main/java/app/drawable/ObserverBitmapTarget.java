/*
 * Picasso target that delivers one bitmap to an Rx observer and then completes it. On failure it
 * emits null rather than an error, so subscribers must handle a null bitmap.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.Target;

import rx.Observer;

public class ObserverBitmapTarget implements Target {
  public final Observer<Bitmap> observer;

  public ObserverBitmapTarget(Observer<Bitmap> observer) {
    this.observer = observer;
  }

  @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
  }

  @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
    observer.onNext(bitmap);
    observer.onCompleted();
  }

  @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    observer.onNext(null);
    observer.onCompleted();
  }
}
