/*
 * Adapter callbacks for a native ad g_2. Clicks and errors go to listener e_4 through u_2, and c()
 * calls loader g's e(). d() logs load latency, precaches media when the cache setting is ALL,
 * passes an f_2 to the ad's d, and routes child ads' clicks to the same listener. f() throws, so
 * impressions cannot be reported through this path.
 */
package com.facebook.ads.c0.b0;

import android.text.TextUtils;

import com.facebook.ads.playable.b0;
import com.facebook.ads.playable.t_2;
import com.facebook.ads.internal.protocol.AdPlacementType;
import com.facebook.ads.u_2;

import java.util.HashMap;

public class e_2 extends com.facebook.ads.c0.m.d_2 {
  public final g_2 a_5;

  public e_2(g_2 ad) {
    this.a_5 = ad;
  }

  @Override
  public void f() {
    throw new IllegalStateException("Native ads manager their own impressions.");
  }

  @Override
  public void a() {
    j_2 listener = this.a_5.e_4;
    if (listener != null) {
      u_2 adapter = (u_2) listener;
      adapter.a.onAdClicked(adapter.b);
    }
  }

  @Override
  public void c(com.facebook.ads.c0.m.a adapter) {
    com.facebook.ads.c0.f_2 loader = this.a_5.g;
    if (loader != null)
      loader.e();
  }

  @Override
  public void d(t_2 adapter) {
    com.facebook.ads.internal.l.a.b latencyType = com.facebook.ads.internal.l.a.b.LOADING_AD;
    // The placement is NATIVE when k is NATIVE_UNKNOWN, and NATIVE_BANNER otherwise.
    String placementType = (this.a_5.k == com.facebook.ads.internal.protocol.e_2.NATIVE_UNKNOWN
        ? AdPlacementType.NATIVE : AdPlacementType.NATIVE_BANNER).toString();
    // Latency is measured from the ad's A timestamp: if A was 1000 ms ago, Time is "1000"; the
    // event time is in seconds.
    long latency = System.currentTimeMillis() - this.a_5.A;
    HashMap<String, Object> hashMap = new HashMap<>();
    hashMap.put("LatencyType", String.valueOf(latencyType.b));
    hashMap.put("AdPlacementType", placementType);
    hashMap.put("Time", String.valueOf(latency));
    com.facebook.ads.c0.x.a.a(new com.facebook.ads.internal.l.a("latency", hashMap,
        (int) (System.currentTimeMillis() / 1000L), com.facebook.ads.internal.l.a.e));
    g_2 ad = this.a_5;
    // Pre-cache the ad's media when everything is to be cached
    if (ad.C.equals(com.facebook.ads.internal.p.d_2.ALL)) {
      // The k() and l() objects and each child's j() pass their a, c and b fields to d.c, and a
      // non-empty d() string goes to d.b.
      if (adapter.k() != null)
        ad.d.c(adapter.k().a, adapter.k().c, adapter.k().b);
      if (adapter.l() != null)
        ad.d.c(adapter.l().a, adapter.l().c, adapter.l().b);
      if (adapter.e() != null) {
        for (g_2 child : adapter.e()) {
          if (child.j() != null)
            ad.d.c(child.j().a, child.j().c, child.j().b);
        }
      }
      if (!TextUtils.isEmpty(adapter.d()))
        ad.d.b(adapter.d());
    }
    // f_2 is handed over after all precache requests, and is built with true.
    ad.d.a(new f_2(ad, adapter, true));
    // Each child with a non-null adapter i gets one shared click listener that reports to e_4; its
    // b() does nothing.
    if (this.a_5.e_4 != null && adapter.e() != null) {
      b0 clickListener = new b0() {
          @Override
          public void a(t_2 childAdapter) {
            j_2 listener = e_2.this.a_5.e_4;
            if (listener != null) {
              u_2 nativeAdapter = (u_2) listener;
              nativeAdapter.a.onAdClicked(nativeAdapter.b);
            }
          }

          @Override
          public void b(t_2 childAdapter) {}
        };
      for (g_2 child : adapter.e()) {
        t_2 childAdapter = child.i;
        if (childAdapter == null)
          continue;
        childAdapter.f = clickListener;
      }
    }
  }

  @Override
  public void e(com.facebook.ads.c0.c0.a error) {
    j_2 listener = this.a_5.e_4;
    if (listener != null) {
      u_2 adapter = (u_2) listener;
      // The internal error is converted with com.facebook.ads.e_2.a before it reaches the
      // listener.
      adapter.a.onError(adapter.b, com.facebook.ads.e_2.a(error));
    }
  }
}
