// Stand-in for the AdMob mediation adapter class (play-services-ads), named as the key of a
// request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
