/*
 * Picasso target that pushes each loaded bitmap into a BehaviorSubject, so a late subscriber still
 * gets the latest bitmap. Failures and placeholders are ignored, and the stream ends only when
 * complete is called.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;

import app.rx.Destroyable;

import com.squareup.picasso.Target;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class BitmapSubjectTarget implements Target, Destroyable {
  public final BehaviorSubject<Bitmap> subject = BehaviorSubject.create();

  @Override
  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
    subject.onNext(bitmap);
  }

  @Override
  public void onBitmapFailed(Exception e, Drawable errorDrawable) {
  }

  @Override
  public void onPrepareLoad(Drawable placeHolderDrawable) {
  }

  @Override
  public void destroy() {
  }

  public void complete() {
    subject.onCompleted();
  }

  public Observable<Bitmap> getSubject() {
    return subject;
  }

  /**
   * Lets callers push a bitmap into the same stream without going through a Picasso load.
   */
  public void emitBitmap(Bitmap bitmap) {
    subject.onNext(bitmap);
  }
}
