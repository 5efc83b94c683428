/*
 * Visibility callbacks for the controller. a() auto-starts the video unless k suppresses it, when
 * either j is set or the video has not completed and setting n is ON, and then it clears j and k.
 * b() calls d.a() on the video when g() returns false.
 */
package com.facebook.ads.c0.b0;

import android.util.Log;

import com.facebook.ads.c0.i0.i$f;

public class d_2 extends com.facebook.ads.c0.h0.a.a_2 {
  public final a a_5;

  public d_2(a controller) {
    this.a_5 = controller;
  }

  @Override
  public void a() {
    a controller = this.a_5;
    i$f video = controller.f;
    if (video == null)
      return;
    if (!controller.k && (controller.j || (video != null
        && video.getState() != com.facebook.ads.internal.view.g.d.d_2.PLAYBACK_COMPLETED
        && controller.n == com.facebook.ads.internal.p.l_2.ON))) {
      com.facebook.ads.internal.view.g.a.a startReason = com.facebook.ads.internal.view.g.a.a.AUTO_STARTED;
      i$f target = this.a_5.f;
      if (target != null) {
        target.b(startReason);
      } else if (com.facebook.ads.c0.g0.a.e) {
        Log.e("a", "MediaViewVideo is null; unable to find it.");
      }
    }
    // Both flags are reset after every visible callback, so each one forces or blocks a single
    // start.
    controller.j = false;
    controller.k = false;
  }

  @Override
  public void b() {
    i$f video = this.a_5.f;
    if (video == null)
      return;
    if (!video.g())
      video.d.a();
  }
}
