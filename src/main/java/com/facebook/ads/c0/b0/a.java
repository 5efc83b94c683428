/*
 * Drives autoplay of the video child inside an ad view based on its visibility. The constructor
 * finds the first m_2 child, attaches c$p and a padded c$q to it, and builds visibility tracker b
 * with d_2 as its callback. Flags l (in view) and m (ready) are shared with b and with the
 * callback e, so that listener g hears about in-view changes only once the video is ready.
 */
package com.facebook.ads.c0.b0;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.c0.i0.i$f;
import com.facebook.ads.c0.i0.i$h;
import com.facebook.ads.c0.i0.m_2;
import com.facebook.ads.internal.view.g.c$p;
import com.facebook.ads.internal.view.g.c$q;

import java.util.concurrent.atomic.AtomicBoolean;

public class a {
  public b g;

  public boolean i;

  public boolean j;

  public boolean k;

  // Marks the video as ready and reports whether it is currently in view.
  public final i$h.a e = new i$h.a() {
      @Override
      public void a() {
        a.this.m.set(true);
        b listener = a.this.g;
        if (listener != null) {
          boolean inView = a.this.l.get();
          ((com.facebook.ads.i_2.a) listener).a(inView);
        }
      }
    };

  public final AtomicBoolean l = new AtomicBoolean(false);

  public final AtomicBoolean m = new AtomicBoolean(false);

  public com.facebook.ads.internal.p.l_2 n = com.facebook.ads.internal.p.l_2.DEFAULT;

  public Context h;

  public final View d;

  public final c$p a_5;

  public final com.facebook.ads.c0.h0.a.a_2 c;

  public final com.facebook.ads.c0.h0.a b;

  public m_2 f;

  public a(Context context, View view) {
    this.h = context;
    this.d = view;
    this.a_5 = new c$p(context);
    this.c = new d_2(this);
    this.b = new com.facebook.ads.c0.h0.a(this.d, 50, 0, true, this.c);
    float density = com.facebook.ads.c0.f0.a.j_2.b;
    // Padding is scaled by display density; at density 2 it is 4 px and 50 px.
    int small = (int) (2.0F * density);
    int large = (int) (density * 25.0F);
    c$q controls = new c$q(this.h);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
    // Rules 9 and 12 are RelativeLayout.ALIGN_PARENT_LEFT and ALIGN_PARENT_BOTTOM.
    layoutParams.addRule(9);
    layoutParams.addRule(12);
    controls.setPadding(small, large, large, small);
    controls.setLayoutParams(layoutParams);
    // The view must be a ViewGroup, or the cast throws.
    for (int index = 0; index < ((ViewGroup) this.d).getChildCount(); index++) {
      View child = ((ViewGroup) this.d).getChildAt(index);
      if (child instanceof m_2) {
        this.f = (m_2) child;
        break;
      }
    }
    i$f video = this.f;
    if (video == null) {
      if (com.facebook.ads.c0.g0.a.e)
        Log.e("a", "Unable to find MediaViewVideo child.");
    } else {
      video.o.add(this.a_5);
      video.o.add(controls);
    }
    com.facebook.ads.c0.h0.a tracker = this.b;
    tracker.h = 0;
    tracker.i = 250;
  }

  // Tracks visibility while the view is shown, attached and focused; otherwise stops tracking.
  public final void a() {
    // Visibility 0 is View.VISIBLE.
    if (this.d.getVisibility() == 0 && this.i && this.d.hasWindowFocus()) {
      this.b.d();
    } else {
      i$f video = this.f;
      // A video that is paused when tracking stops sets k, and d_2.a() reads k to skip the next
      // auto-start.
      if (video != null && video.getState() == com.facebook.ads.internal.view.g.d.d_2.PAUSED)
        this.k = true;
      this.b.h();
    }
  }

  public interface b {}
}
