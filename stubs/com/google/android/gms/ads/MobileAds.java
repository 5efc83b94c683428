// Stand-in for Google Mobile Ads' MobileAds (play-services-ads): there is no ad service to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }

    public static void openDebugMenu(Context context, String adUnitId) {
    }
}
