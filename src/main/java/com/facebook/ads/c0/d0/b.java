/*
 * Carries the settings for one ad request, set in the constructor and then read by the request
 * runner to build its parameter map and by the identifier builder.
 */
package com.facebook.ads.c0.d0;

import android.content.Context;

import com.facebook.ads.internal.protocol.AdPlacementType;

import java.util.Map;

public class b {
    public final Map<String, String> k;
    public Context e;
    public String a;
    public com.facebook.ads.c0.f0.a.e_2 j;
    public com.facebook.ads.internal.protocol.e_2 f;
    public final String d;
    public final com.facebook.ads.internal.protocol.g_2 l;
    public int i;
    public boolean g;
    public boolean h;
    public com.facebook.ads.internal.protocol.c b;
    public final AdPlacementType c_3;
    public String m;
    public String n;

    public b(Context context, com.facebook.ads.c0.w.c requestParams, String placementId, com.facebook.ads.c0.f0.a.e_2 dimensions, com.facebook.ads.internal.protocol.e_2 template, String demoAdId, int numAdsRequested, boolean testMode, boolean coppa, com.facebook.ads.internal.protocol.g_2 bidding, String stackTrace, String extraHints) {
        this.e = context;
        // The runner copies this map before adding its own keys, so the copy's additions never
        // reach k.
        this.k = requestParams.c();
        this.a = placementId;
        this.j = dimensions;
        this.f = template;
        this.d = demoAdId;
        this.i = numAdsRequested;
        this.g = testMode;
        this.h = coppa;
        this.l = bidding;
        // b is computed from the template first, and c_3 is then read from b, so these two lines
        // must keep this order.
        this.b = com.facebook.ads.internal.protocol.c.a(template);
        this.c_3 = this.b.a();
        this.m = stackTrace;
        this.n = extraHints;
    }
}
