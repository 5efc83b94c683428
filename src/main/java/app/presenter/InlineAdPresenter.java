/*
 * Per-InlineAd presenter for closing ads, checking whether an ad may be shown, streaming AdState
 * values and updating an int position. loadAdWithFallback receives an ExpiringLruCache that maps
 * String keys to NativeAdData Observables, so the caller supplies the cache instance.
 */
package app.presenter;

import live.hatch.data.AdState;
import live.hatch.data.InlineAd;

import app.ads.mediation.NativeAdData;
import app.util.ExpiringLruCache;

import rx.Observable;
import rx.functions.Action1;
import app.rx.ResumableComponent;

public interface InlineAdPresenter extends ResumableComponent {
    void closeAd(InlineAd inlineAd);

    Observable<Boolean> canShowAd(InlineAd inlineAd);

    Observable<AdState> observeAdLoad(InlineAd inlineAd, boolean flag, Action1<EventLogger> featureListener);

    Observable<NativeAdData> loadAdWithFallback(InlineAd inlineAd, String key, ExpiringLruCache<String, Observable<NativeAdData>> expiringLruCache);

    void updateAdPosition(InlineAd inlineAd, int position);
}
