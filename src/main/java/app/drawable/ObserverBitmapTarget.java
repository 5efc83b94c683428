package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;

import g.p.a.b0;

import rx.Observer;

public class ObserverBitmapTarget implements b0 {
  public final Observer<Bitmap> observer;

  public ObserverBitmapTarget(Observer<Bitmap> observer) {
    this.observer = observer;
  }

  @Override public void d(Drawable placeHolderDrawable) {
  }

  @Override public void k(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
    observer.onNext(bitmap);
    observer.onCompleted();
  }

  @Override public void b(Exception e, Drawable errorDrawable) {
    // Failure is sent as a null item plus completion rather than onError, so subscribers must
    // accept null.
    observer.onNext(null);
    observer.onCompleted();
  }
}
