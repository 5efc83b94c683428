/*
 * Serves Google Ad Manager ads: native inline ads through AdLoader and interstitials through
 * PublisherInterstitialAd, kept per unit id by BaseAdService. Every request comes from a builder
 * emitted once per own-profile update and marked for non-personalized ads. Native loads restart on
 * each profile emission, while interstitial loads use only the first. observeAdState waits for an
 * Activity, then shows a loaded interstitial, waits for one still loading or reloads once, and the
 * shown ad reports SHOWN, OPENED or COMPLETED.
 */
package app.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.AdConstants;
import live.hatch.data.AdState;
import live.hatch.data.InlineAd;

import app.linking.token.OwnProfile;
import app.presenter.ActivitySource;
import app.presenter.ContentRepository;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.result.Result;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class GoogleAdService extends BaseAdService<PublisherInterstitialAd> {

    public static final String TAG = "GoogleAdsService";
    public static final boolean DEBUG_ENABLED = false;

    /**
     * Bundle key for the placement id in native ad extras; NativeAdMapper.withUnitId writes the
     * same string.
     */
    public static final String UNIT_ID_EXTRA = "EXTRAS_ADD_UNIT_ID";

    public static final String PREFS_NAME = "google_check";
    public static final String SKIPPED_COUNT_KEY = "skipped_count";
    /**
     * showInterstitial suppresses this many show attempts, counted in prefs so the count survives
     * app restarts, before any interstitial is displayed.
     */
    public static final int MIN_SKIPS = 1;

    public static final String NPA_KEY = "npa";
    public static final String NPA_VALUE = "1";

    /**
     * Marker of the InlineAd whose request went out last, compared by identity to detect a change
     * of InlineAd.
     */
    public final AtomicReference<CorrelatorMarker> correlatorMarker = new AtomicReference<>();

    public final Context context;
    public final Observable<OwnProfile> events;
    public final ActivitySource activitySource;
    public final SharedPreferences prefs;
    public final EventLogger logger;

    private void ensureCorrelator(final InlineAd inlineAd) {
        // A null InlineAd, as passed for interstitial requests, leaves the correlator and the
        // marker untouched.
        if (inlineAd == null) return;
        final CorrelatorMarker marker = inlineAd.getOrCreate(CorrelatorMarker.class, () -> new CorrelatorMarker());
        final CorrelatorMarker oldMarker = correlatorMarker.getAndSet(marker);
        // The correlator is refreshed only when the InlineAd differs from the last one, so
        // repeated native requests for one InlineAd share it; e.g. InlineAds A, A, B refresh on
        // the first A (old marker null) and on B.
        if (oldMarker != marker) {
            PublisherAdRequest.updateCorrelator();
        }
    }

    private Observable<NativeAdData> loadNativeAd(final InlineAd inlineAd, final InlineAd.Placement placement, final PublisherAdRequest.Builder builder) {
        return Observable.create(subscriber -> {
            final Map<String, String> params = inlineAd.getNetworkParams(AdConstants.AdNetwork.GOOGLE);
            // Network params for GOOGLE become custom targeting on the given builder, which is
            // changed in place before build.
            if (params != null) {
                for (final Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addCustomTargeting(entry.getKey(), entry.getValue());
                }
            }
            final PublisherAdRequest req = builder.build();
            final String id = placement.getId();

            AdLoader.Builder bldr = new AdLoader.Builder(context, id);

            // Only the listener for the placement's ad type is registered; any other type
            // registers neither format.
            if (placement.getAdType() == InlineAd.AdType.CONTENT_OR_INSTALL_AD) {
                bldr = bldr.forUnifiedNativeAd(new UnifiedAdListener(subscriber, placement));
            }

            if (placement.getAdType() == InlineAd.AdType.CUSTOM_TEMPLATE_AD) {
                bldr = bldr.forCustomTemplateAd(placement.getTemplateId(), (dynamicNativeAd) -> {
                    final String message = "Native custom template ad: " + dynamicNativeAd.getText(NativeAdMapper.HEADLINE_KEY);
                    subscriber.onNext(NativeAdMapper.fromCustomTemplate(dynamicNativeAd, placement));
                    subscriber.onCompleted();
                }, null);
            }
            // Load failures reach the subscriber as an AdException through NativeAdErrorListener;
            // image assets come back as URLs rather than being fetched by the SDK.
            AdLoader adLoader = bldr
                    .withAdListener(new NativeAdErrorListener(this, subscriber))
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setReturnUrlsForImageAssets(true)
                            .setMediaAspectRatio(2)
                            .build())
                    .build();
            adLoader.loadAd(req);
        });
    }

    public GoogleAdService(final Context context, final ContentRepository contentRepository, ActivitySource activitySource, final EventLogger logger, SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        this.context = context;
        this.activitySource = activitySource;
        this.logger = logger;
        // Only Result values holding data pass, so errors and empty results never trigger a
        // request.
        this.events = contentRepository.observeOwnProfile()
                .filter(Result::hasDataValue)
                .map(Result::getData)
                .observeOn(schedulerProvider.getMainScheduler());
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private Observable<PublisherAdRequest> buildRequest(final InlineAd inlineAd) {
        return buildRequestBuilder(inlineAd)
                .take(1)
                .map(PublisherAdRequest.Builder::build);
    }

    private Observable<PublisherAdRequest.Builder> buildRequestBuilder(final InlineAd inlineAd) {
        ensureCorrelator(inlineAd);
        // The profile value itself is not read; its arrival only triggers a fresh builder carrying
        // the npa extra.
        return events.map(profile -> {
            final Bundle result = new Bundle();
            result.putString(NPA_KEY, NPA_VALUE);
            return new PublisherAdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, result);
        });
    }

    @Override
    public Observable<NativeAdData> loadInlineAd(InlineAd inlineAd, InlineAd.Placement placement) {
        // switchMap drops the previous native load when a newer profile value arrives and starts
        // another.
        return buildRequestBuilder(inlineAd).switchMap(builder -> loadNativeAd(inlineAd, placement, builder));
    }

    @Override
    public PublisherInterstitialAd createAd(final String placementId, final PublisherInterstitialAd adIn, final Observer<Boolean> observer) {
        PublisherInterstitialAd ad = adIn;
        // An existing ad is reused with a new listener; a new one takes the current Activity if
        // showAd set one, else the constructor's Context.
        if (ad == null) {
            Activity activity = getActivity();
            ad = new PublisherInterstitialAd(activity == null ? context : activity);
            ad.setAdUnitId(placementId);
            ad.setImmersiveMode(true);
        }
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                observer.onNext(true);
            }

            @Override
            public void onAdFailedToLoad(final int errorCode) {
                Log.e(TAG, "Ad failed to load, code: " + errorCode + " for placement: " + placementId);
                // A failed load schedules a backed-off reload of this unit and reports the ad as
                // not ready.
                scheduleRetry(placementId);
                observer.onNext(false);
            }

        });
        delegate.attachObservable(buildRequest(null), ad::loadAd);
        return ad;
    }

    @Override
    public Observable<AdState> observeAdState(final String key, final boolean load, Action1<EventLogger> closed) {
        // Nothing happens until the activity source emits a non-null Activity, and only the first
        // one is used.
        return activitySource
                .observeActivity(false)
                .filter(activity -> activity != null)
                .take(1)
                .switchMap(activity -> showOrLoad(key, load, true, closed));
    }

    private Observable<AdState> showOrLoad(final String unitId, final boolean load, final boolean retry, Action1<EventLogger> closed) {
        // removeHolder takes the unit's holder out on every path, including the retry pass, so the
        // next load for this unit creates a fresh ad.
        final BaseAdService<PublisherInterstitialAd>.AdHolder holder = removeHolder(unitId);
        final PublisherInterstitialAd postAd = holder == null ? null : holder.getAd();
        if (postAd != null && postAd.isLoaded()) {
            return showInterstitial(unitId, postAd, closed);
        }
        if (load) {
            if (postAd != null && postAd.isLoading()) {
                // An ad still loading is shown once its ready stream emits true and the ad reports
                // loaded; a false emission yields NOT_SHOWN.
                return holder.getReady().switchMap(ready -> ready && postAd.isLoaded() ? showInterstitial(unitId, postAd, closed) : Observable.just(AdState.NOT_SHOWN));
            }
            // retry is false on the recursive call, so at most one reload is attempted per
            // request.
            if (retry) {
                loadAd(unitId);
                return showOrLoad(unitId, true, false, closed);
            }
        }
        return Observable.just(AdState.NOT_SHOWN);
    }

    private Observable<AdState> showInterstitial(final String unitId, final PublisherInterstitialAd ad, Action1<EventLogger> closed) {
        // With MIN_SKIPS 1, the first call stores 1 and returns NOT_SHOWN; later calls read 1 and
        // show the ad.
        final int skippedCount = prefs.getInt(SKIPPED_COUNT_KEY, 0);
        if (skippedCount < MIN_SKIPS) {
            prefs.edit().putInt(SKIPPED_COUNT_KEY, skippedCount + 1).apply();
            return Observable.just(AdState.NOT_SHOWN);
        }
        // Starts at SHOWN, so a subscriber gets SHOWN at once and then OPENED or COMPLETED when
        // the listener fires.
        final BehaviorSubject<AdState> subject = BehaviorSubject.create(AdState.SHOWN);
        // This listener replaces the one set in createAd, so the ready observer gets no further
        // events from this ad.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(final int errorCode) {
                Log.e(TAG, "Ad failed to load, code: " + errorCode);
                subject.onNext(AdState.COMPLETED);
                subject.onCompleted();
                scheduleRetry(unitId);
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app for the ad ends the stream with OPENED; closing it ends with
                // COMPLETED and then runs the closed callback with the logger.
                subject.onNext(AdState.OPENED);
                subject.onCompleted();

            }

            @Override
            public void onAdClosed() {
                subject.onNext(AdState.COMPLETED);
                subject.onCompleted();
                if (closed != null) {
                    closed.call(logger);
                }
            }

            @Override
            public void onAdLoaded() {
                // A successful load resets the retry delay for all units back to 60 seconds.
                resetBackoff();
            }
        });
        ad.show();
        return subject;
    }

    public static class CorrelatorMarker {
        public CorrelatorMarker() {
        }
    }
}
