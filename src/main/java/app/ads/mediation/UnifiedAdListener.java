/*
 * Receives a loaded Google unified native ad, maps it with NativeAdMapper and emits it as a single
 * value followed by completion.
 */
package app.ads.mediation;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import live.hatch.data.InlineAd;

import rx.Subscriber;

public final class UnifiedAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final InlineAd.Placement placement;
    public final Subscriber subscriber;

    public UnifiedAdListener(Subscriber subscriber, InlineAd.Placement placement) {
        this.subscriber = subscriber;
        this.placement = placement;
    }

    @Override
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        nativeAd.getHeadline();
        Object mapped;
        // A mapping failure, such as an ad with no text, goes to onError instead of escaping from
        // the SDK callback.
        try {
            mapped = NativeAdMapper.fromUnifiedAd(nativeAd, placement);
        } catch (Exception e) {
            subscriber.onError(e);
            return;
        }
        subscriber.onNext(mapped);
        subscriber.onCompleted();
    }
}
