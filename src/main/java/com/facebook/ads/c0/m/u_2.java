/*
 * Overrides g() so the inherited t_2 behaviour reports a native banner placement.
 */
package com.facebook.ads.c0.m;

import com.facebook.ads.internal.protocol.AdPlacementType;

public class u_2 extends t_2 {
    @Override
    public final AdPlacementType g() {
        return AdPlacementType.NATIVE_BANNER;
    }
}
