/*
 * Abstract base whose g() fixes the placement type to INSTREAM. Subclasses supply b() and a(...),
 * which takes the context, a b0.a, a map, a c0.a0.c and cache flags.
 */
package com.facebook.ads.c0.m;

import android.content.Context;

import com.facebook.ads.CacheFlag;
import com.facebook.ads.internal.protocol.AdPlacementType;

import java.util.EnumSet;
import java.util.Map;

public abstract class z implements a {
    public abstract boolean b();

    public abstract void a(Context context, com.facebook.ads.b0.a adRequest, Map<String, Object> map, com.facebook.ads.c0.a0.c feedbackReporter, EnumSet<CacheFlag> enumSet);

    @Override
    public AdPlacementType g() {
        return AdPlacementType.INSTREAM;
    }
}
