/*
 * Drives start, stop and animation callbacks for a drawable that is either a platform Animatable2
 * or an AndroidX AnimatedVectorDrawableCompat, holding it only through a weak reference. Each
 * public method first dereferences that reference and returns silently if the drawable has been
 * collected. It then branches on the drawable's runtime type, and drawables of neither type are
 * ignored. start and stop are deferred through a main-looper handler, while callback registration
 * and clearing run immediately on the calling thread.
 */
package app.drawable;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.functions.Action1;

public class AnimatedDrawableController {
  /**
   * Bound to the main looper, so posted start and stop calls run on the main thread whatever
   * thread calls them.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Weak, so this controller does not keep the drawable alive; once it is collected every method
   * becomes a no-op.
   */
  public final WeakReference<Drawable> drawableRef;

  public AnimatedDrawableController(Drawable drawable) {
    drawableRef = new WeakReference<>(drawable);
  }

  /**
   * Either action may be null, and that event is then simply not forwarded. Each call adds a new
   * callback object, so calling this twice delivers each event twice until clearAnimationCallbacks
   * is called.
   */
  public void registerAnimationCallbacks(final Action1<Drawable> onStart,
      final Action1<Drawable> onEnd) {
    Drawable drawable = drawableRef.get();
    if (drawable == null) {
      return;
    }
    if (drawable instanceof Animatable2) {
      Animatable2 animatable2 = (Animatable2) drawable;
      // The callback receives the drawable that fired the event and passes it straight to the
      // action.
      Animatable2.AnimationCallback callback = new Animatable2.AnimationCallback() {
        @Override
        public void onAnimationStart(Drawable drawable) {
          if (onStart != null) {
            onStart.call(drawable);
          }
        }

        @Override
        public void onAnimationEnd(Drawable drawable) {
          if (onEnd != null) {
            onEnd.call(drawable);
          }
        }
      };
      animatable2.registerAnimationCallback(callback);
    } else if (drawable instanceof AnimatedVectorDrawableCompat) {
      AnimatedVectorDrawableCompat androidX = (AnimatedVectorDrawableCompat) drawable;
      final Action1<Drawable> startAction = onStart;
      // Mirrors the platform branch with the compat callback type, which
      // AnimatedVectorDrawableCompat requires.
      Animatable2Compat.AnimationCallback androidXAnimationCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationStart(Drawable drawable) {
          if (startAction != null) {
            startAction.call(drawable);
          }
        }

        @Override
        public void onAnimationEnd(Drawable drawable) {
          if (onEnd != null) {
            onEnd.call(drawable);
          }
        }
      };

      androidX.registerAnimationCallback(androidXAnimationCallback);
    }
  }

  public void start() {
    Drawable drawable = drawableRef.get();
    if (drawable == null) {
      return;
    }
    if (drawable instanceof Animatable2) {
      Animatable2 animatable2 = (Animatable2) drawable;
      // start is posted to the main-thread handler, so it runs later on the main thread. stop is
      // posted to the same handler, so a stop right after start runs after it.
      handler.post(animatable2::start);
    } else if (drawable instanceof AnimatedVectorDrawableCompat) {
      AnimatedVectorDrawableCompat androidx = (AnimatedVectorDrawableCompat) drawable;
      handler.post(androidx::start);
    }
  }

  public void stop() {
    Drawable drawable = drawableRef.get();
    if (drawable == null) {
      return;
    }
    if (drawable instanceof Animatable2) {
      Animatable2 animatable2 = (Animatable2) drawable;
      handler.post(animatable2::stop);
    } else if (drawable instanceof AnimatedVectorDrawableCompat) {
      AnimatedVectorDrawableCompat compat = (AnimatedVectorDrawableCompat) drawable;
      handler.post(compat::stop);
    }
  }

  /**
   * Removes every callback on the drawable, including ones registered elsewhere. It runs
   * immediately rather than through the handler, so it can take effect before an already-posted
   * start or stop runs.
   */
  public void clearAnimationCallbacks() {
    Drawable drawable = drawableRef.get();
    if (drawable == null) {
      return;
    }
    if (drawable instanceof Animatable2) {
      Animatable2 animatable2 = (Animatable2) drawable;
      animatable2.clearAnimationCallbacks();
    } else if (drawable instanceof AnimatedVectorDrawableCompat) {
      AnimatedVectorDrawableCompat androidX = (AnimatedVectorDrawableCompat) drawable;
      androidX.clearAnimationCallbacks();
    }
  }
}
