// Stand-in for Google Mobile Ads' AdRequest: its error code for a request that got no ad.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }
}
