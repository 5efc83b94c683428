/*
 * Records each in-view change in the controller's l flag, and forwards it to listener g only once
 * m marks the video ready.
 */
package com.facebook.ads.c0.b0;

public class b implements com.facebook.ads.c0.i0.c.e_2 {
  public final a a;

  public b(a controller) {
    this.a = controller;
  }

  @Override
  public void c(boolean inView) {
    this.a.l.set(inView);
    if (this.a.m.get()) {
      a.b listener = this.a.g;
      if (listener != null)
        ((com.facebook.ads.i_2.a) listener).a(inView);
    }
  }
}
