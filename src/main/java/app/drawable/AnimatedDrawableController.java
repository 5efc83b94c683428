package app.drawable;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import e.c0.a.a.b;
import e.c0.a.a.c;
import e.c0.a.a.d_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.functions.Action1;

public class AnimatedDrawableController {
  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Held weakly so the controller does not keep the drawable alive. Every method does nothing once
   * it has been collected.
   */
  public final WeakReference<Drawable> drawableRef;

  public AnimatedDrawableController(Drawable drawable) {
    drawableRef = new WeakReference<>(drawable);
  }

  public void registerAnimationCallbacks(final Action1<Drawable> onStart,
      final Action1<Drawable> onEnd) {
    Drawable drawable = drawableRef.get();
    if (drawable == null) {
      return;
    }
    // Platform Animatable2 drawables get a callback wrapping both actions. A null action is
    // skipped.
    if (drawable instanceof Animatable2) {
      Animatable2 animatable2 = (Animatable2) drawable;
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
    } else if (drawable instanceof c) {
      c androidX = (c) drawable;
      final Action1<Drawable> startAction = onStart;
      b androidXAnimationCallback = new b() {
        @Override
        public void c(Drawable drawable) {
          if (startAction != null) {
            startAction.call(drawable);
          }
        }

        @Override
        public void b(Drawable drawable) {
          if (onEnd != null) {
            onEnd.call(drawable);
          }
        }
      };

      // When androidX.d is set, it is cast to AnimatedVectorDrawable and the listener from a() is
      // registered on it directly.
      if (androidX.d != null) {
        AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) androidX.d;
        Animatable2.AnimationCallback listener =
            androidXAnimationCallback.a();
        animatedVectorDrawable.registerAnimationCallback(listener);
      } else {
        if (androidX.w == null) {
          androidX.w = new ArrayList<>();
        }

        // The callback is added to w only if w does not already contain it. The listener t is
        // created once and then reused.
        if (!androidX.w.contains(androidXAnimationCallback)) {
          androidX.w.add(androidXAnimationCallback);
          if (androidX.t == null) {
            androidX.t = new d_2(androidX);
          }
          androidX.f.c.addListener(androidX.t);
        }
      }
    }
  }

  public void start2() {
    Drawable drawable = drawableRef.get();
    if (drawable == null) {
      return;
    }
    if (drawable instanceof Animatable2) {
      Animatable2 animatable2 = (Animatable2) drawable;
      // start is posted to the main-thread handler, so it runs later on the main thread. stop2
      // runs at once on the caller's thread, so a stop2 right after start2 runs first.
      handler.post(animatable2::start);
    } else if (drawable instanceof c) {
      c androidx = (c) drawable;
      handler.post(androidx::start);
    }
  }

  public void stop2() {
    Drawable drawable = drawableRef.get();
    if (drawable == null) {
      return;
    }
    if (drawable instanceof Animatable2) {
      Animatable2 animatable2 = (Animatable2) drawable;
      animatable2.stop();
    } else if (drawable instanceof c) {
      c compat = (c) drawable;
      compat.stop();
    }
  }

  /**
   * Removes every callback on the drawable, including any not added through this controller.
   */
  public void clearAnimationCallbacks2() {
    Drawable drawable = drawableRef.get();
    if (drawable == null) {
      return;
    }
    if (drawable instanceof Animatable2) {
      Animatable2 animatable2 = (Animatable2) drawable;
      animatable2.clearAnimationCallbacks();
    } else if (drawable instanceof c) {
      c androidX = (c) drawable;
      if (androidX.d != null) {
        AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) androidX.d;
        animatedVectorDrawable.clearAnimationCallbacks();
      } else {
        if (androidX.t != null) {
          androidX.f.c.removeListener(androidX.t);
          // Nulled after removal so the next registration creates and attaches a fresh listener.
          androidX.t = null;
        }
        if (androidX.w != null) {
          androidX.w.clear();
        }
      }
    }
  }
}
