/*
 * Builds an Rx transformer that turns a stream of drawables into transitions between consecutive
 * images. Non-null drawables are mutated on the main thread and grouped by RxUtils.previousOrEmpty
 * into lists of two, one or none. When the newer image is no wider than the older one, the pair
 * becomes a TransitionDrawable. startTransition then runs the animation if the emitted drawable is
 * a transition.
 */
package app.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.TransitionDrawable;

import app.util.RxUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class TransitionUtil {
  public static final String TAG = "TransitionUtil";

  public static Observable.Transformer<Drawable, Drawable> createTransition(
      final boolean retainSingle, final boolean crossFading, final String debugString) {
    return source -> source.filter(image -> image != null)
        .observeOn(AndroidSchedulers.mainThread())
        .map(Drawable::mutate)
        .compose(RxUtils.previousOrEmpty())
        .map(drawables -> {
          // With two drawables the first is the older one. A second drawable that is no wider is
          // padded to the first's width and paired in a transition, while a wider one is emitted
          // alone with no fade.
          if (drawables.size() == 2) {
            Drawable first = drawables.get(0);
            Drawable second = drawables.get(1);
            if (first.getIntrinsicWidth() >= second.getIntrinsicWidth()) {
              if (second.getIntrinsicWidth() < first.getIntrinsicWidth()) {
                // The narrower image is inset horizontally so both layers share a width: a first
                // image 200 wide and a second 150 wide give 25 pixels on each side.
                second = insetDrawable(second, first.getIntrinsicWidth());
              }
              TransitionDrawable transitionDrawable =
                  new TransitionDrawable(new Drawable[] { first, second });
              transitionDrawable.setCrossFadeEnabled(crossFading);
              String message = "New drawable: " + transitionDrawable + " for " + debugString;
              return transitionDrawable;
            } else {
              return second;
            }
          } else if (drawables.isEmpty()) {
            // The final filter drops null results, so an empty list emits nothing.
            return null;
          }
          // A single drawable is emitted as is only when retainSingle is set; otherwise nothing is
          // emitted.
          return retainSingle ? drawables.get(0) : null;
        })
        .filter(result -> result != null);
  }

  public static Drawable insetDrawable(Drawable drawable, int maxWidth) {
    // An odd difference loses a pixel: maxWidth 200 and width 151 give 24 on each side, so the
    // total is 199.
    int imagePadding = (maxWidth - drawable.getIntrinsicWidth()) / 2;
    InsetDrawable insetDrawable =
        new InsetDrawable(drawable, imagePadding, 0, imagePadding, 0);
    return insetDrawable;
  }

  public static void startTransition(Drawable drawable, int duration) {
    // Any other drawable, including a wider image emitted without a transition, is left untouched.
    if (drawable instanceof TransitionDrawable) {
      ((TransitionDrawable) drawable).startTransition(duration);
    }
  }
}
